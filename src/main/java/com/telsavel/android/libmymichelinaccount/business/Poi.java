/*
 * Plain data holder for a point of interest with public, mutable fields. equals compares the
 * class, the selection flag and the five reference fields, each null-safe, so two nulls count as
 * equal. hashCode mixes every field except address, which still agrees with equals, because equal
 * objects share all those fields.
 */
package com.telsavel.android.libmymichelinaccount.business;

public class Poi {
	
	public String poi_id;
	public String name;
	public Address address;
	public boolean isMichelinSelection;
	public String type;
	public String michelin_stars;	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		
		Poi poi = (Poi) o;
		
		// The primitive flag is checked first, since it is cheapest.
		if (isMichelinSelection != poi.isMichelinSelection) return false;
		
		if (address != null ? !address.equals(poi.address) : poi.address != null) return false;
		if (name != null ? !name.equals(poi.name) : poi.name != null) return false;
		if (poi_id != null ? !poi_id.equals(poi.poi_id) : poi.poi_id != null) return false;
		if (type != null ? !type.equals(poi.type) : poi.type != null) return false;
		if (michelin_stars != null ? !michelin_stars.equals(poi.michelin_stars) : poi.michelin_stars != null) return false;
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Address is left out so the result never depends on how Address computes its hash code.
		int result = poi_id != null ? poi_id.hashCode() : 0;
		// Each step multiplies by 31 and adds the next field's hash, with 0 for null; e.g. a null
		// poi_id and name "a" give 0*31+97 = 97 at this point.
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (isMichelinSelection ? 1 : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (michelin_stars != null ? michelin_stars.hashCode() : 0);
		return result;
	}
}
