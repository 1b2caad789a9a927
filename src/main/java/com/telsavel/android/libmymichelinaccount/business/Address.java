/*
 * Holds a POI address as two display lines and gives it value equality: two addresses with the
 * same lines, null lines included, are equal and hash alike.
 */
package com.telsavel.android.libmymichelinaccount.business;

/**
 * The address of a {@link Poi}, as its two formatted lines (street, then postcode and city).
 */
public class Address {

	public String formattedAddressLine;
	public String formattedCityLine;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Address address = (Address) o;
		// Null-safe comparison: both lines null counts as equal, and one null against one set does
		// not.
		if (formattedAddressLine != null ? !formattedAddressLine.equals(address.formattedAddressLine) : address.formattedAddressLine != null) return false;
		return formattedCityLine != null ? formattedCityLine.equals(address.formattedCityLine) : address.formattedCityLine == null;
	}

	@Override
	public int hashCode() {
		int result = formattedAddressLine != null ? formattedAddressLine.hashCode() : 0;
		// Combines both lines the same way equals compares them, so equal addresses always give
		// equal hashes.
		return 31 * result + (formattedCityLine != null ? formattedCityLine.hashCode() : 0);
	}
}
