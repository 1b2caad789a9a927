/*
 * Holds one favorite place, builds its two printable address lines from the street and city parts,
 * and moves between components as a Parcelable. The Parcel constructor and writeToParcel form a
 * pair that reads and writes the same eight fields in the same order, and CREATOR routes
 * unparcelling through that constructor. Every field may be null, and the address lines treat null
 * and empty parts alike.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place kept in the favorites: an address with its coordinates and the JSON it was read from.
 */
public class APIFavoriteLocation implements Parcelable {

	private String locId;
	/**
	 * Null when no coordinates were set; writeParcelable and readParcelable carry a null through
	 * the parcel unchanged.
	 */
	private Location location;
	private String countryISOCode;
	private String cityLabel;
	private String zipCode;
	private String streetLabel;
	private String streetNumber;
	private String jsonString;

	public APIFavoriteLocation() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; a new field must be added
	 * at the same position in both, or every later value is read into the wrong field.
	 */
	public APIFavoriteLocation(final Parcel in) {
		locId = in.readString();
		location = in.readParcelable(Location.class.getClassLoader());
		countryISOCode = in.readString();
		cityLabel = in.readString();
		zipCode = in.readString();
		streetLabel = in.readString();
		streetNumber = in.readString();
		jsonString = in.readString();
	}

	public String getLocId() {
		return locId;
	}

	public void setLocId(final String locId) {
		this.locId = locId;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(final Location location) {
		this.location = location;
	}

	public String getCountryISOCode() {
		return countryISOCode;
	}

	public void setCountryISOCode(final String countryISOCode) {
		this.countryISOCode = countryISOCode;
	}

	public String getCityLabel() {
		return cityLabel;
	}

	public void setCityLabel(final String cityLabel) {
		this.cityLabel = cityLabel;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(final String zipCode) {
		this.zipCode = zipCode;
	}

	public String getStreetLabel() {
		return streetLabel;
	}

	public void setStreetLabel(final String streetLabel) {
		this.streetLabel = streetLabel;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(final String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(final String jsonString) {
		this.jsonString = jsonString;
	}

	/**
	 * @return the street line, e.g. "12 rue de la Paix", or the street label alone; "" for a
	 *         place without a street.
	 */
	public String getAddressLine() {
		return join(streetNumber, streetLabel);
	}

	/**
	 * @return the city line, e.g. "75002 Paris", or "".
	 */
	public String getCityAddressLine() {
		return join(zipCode, cityLabel);
	}

	/**
	 * Joins two optional parts with one space and skips a missing one: ("12", "rue X") gives "12
	 * rue X", (null, "rue X") gives "rue X", ("12", "") gives "12", and (null, null) gives "".
	 */
	private static String join(final String first, final String second) {
		if (first == null || first.length() == 0) {
			return second == null ? "" : second;
		}
		if (second == null || second.length() == 0) {
			return first;
		}
		return first + " " + second;
	}

	public static final Parcelable.Creator<APIFavoriteLocation> CREATOR = new Parcelable.Creator<APIFavoriteLocation>() {
		public APIFavoriteLocation createFromParcel(Parcel source) {
			return new APIFavoriteLocation(source);
		}

		public APIFavoriteLocation[] newArray(int size) {
			return new APIFavoriteLocation[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(locId);
		dest.writeParcelable(location, flags);
		dest.writeString(countryISOCode);
		dest.writeString(cityLabel);
		dest.writeString(zipCode);
		dest.writeString(streetLabel);
		dest.writeString(streetNumber);
		dest.writeString(jsonString);
	}
}
