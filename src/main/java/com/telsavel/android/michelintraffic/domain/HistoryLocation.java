/*
 * Stores a searched address in the history table under a string key built from its address parts,
 * and converts to and from the API location type. Building an entry from an API location stamps
 * the current time. Equality and hashing use only the key, so repeated searches of one address
 * count as one entry, and sorting puts the most recently used entry first.
 */
package com.telsavel.android.michelintraffic.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavel.android.libvmapiclient.business.APILocation;

/**
 * 
 * <b>Name</b> HistoryLocation.java<br>
 * <b>comment</b> : HistoryLocation represent an address with a lastusetime
 * 
 */
@DatabaseTable (tableName = "history")
public class HistoryLocation implements Comparable<HistoryLocation> {

	// Holds the same text as the column name given to lastUseTime, so callers can refer to that
	// column through this constant.
	public final static String LAST_TIME = "lastUseTime";

	@DatabaseField (columnName = "latitude",
					canBeNull = false)
	private double latitude;

	@DatabaseField (columnName = "longitude",
					canBeNull = false)
	private double longitude;
	
	@DatabaseField (columnName = "adress",
					canBeNull = false)
	private String adress;
			
	@DatabaseField (columnName = "zipcode",
					canBeNull = false)
	private String zipcode;
	
	@DatabaseField (columnName = "city",
					canBeNull = false)
	private String city;
	
	@DatabaseField (columnName = "country",
					canBeNull = false)
	private String country;
	
	@DatabaseField (columnName = "lastUseTime",
					canBeNull = false)
	private long lastUseTime;
	
	// The code supplies this primary key, not the database. It is the concatenation built in the
	// APILocation constructor, so one address always yields the same key.
	@DatabaseField (columnName = "id", id = true, canBeNull = false)
	private String id;

	public HistoryLocation() {
		//required by ORMLite
	}

	/**
	 * 
	 * <b>description</b> create history location from APILocation
	 * @param apiLocation
	 */
	public HistoryLocation(APILocation apiLocation) {
		this.latitude=apiLocation.getLatitude();
		this.longitude=apiLocation.getLongitude();
		this.adress=apiLocation.getFormattedAddress();
		this.zipcode=apiLocation.getZipcode();
		this.city=apiLocation.getFormattedCity();
		this.country=apiLocation.getCountryLabel();
		// The parts are joined with no separator, and a null part adds the text "null". For
		// example, "1 Main St", "12345", "Springfield" and "US" give "1 Main
		// St12345SpringfieldUS".
		id=adress+zipcode+city+country;
		// Every newly built entry counts as just used, which is what moves an address to the front
		// of the history.
		lastUseTime=System.currentTimeMillis();
	}

	/**
	 * 
	 * <b>description</b> get api location from this history location
	 * 
	 * @return api location
	 */
	public APILocation getAPILocation() {
		// Copies back only the coordinates and address parts. The id and lastUseTime have no
		// counterpart, so every other field keeps whatever a new APILocation starts with.
		APILocation apiLoc=new APILocation();
		apiLoc.setLatitude(latitude);
		apiLoc.setLongitude(longitude);
		apiLoc.setCountryLabel(country);
		apiLoc.setFormattedAddress(adress);
		apiLoc.setFormattedCity(city);
		apiLoc.setZipcode(zipcode);
		return apiLoc;
	}

	public long getLastUseTime() {
		return lastUseTime;
	}

	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}
	
	public String getId() {
		return id;
	}

	// Reverses numeric order so that later times come first. An entry at time 200 compared with
	// one at 100 returns -1 and sorts ahead of it, and equal times return 0. A null argument
	// throws NullPointerException.
	@Override
	public int compareTo(HistoryLocation another) {
		
		if (lastUseTime<another.lastUseTime) {
			return 1;
		}else if(lastUseTime>another.lastUseTime){
			return -1;
		}else{
			return 0;
		}
	}

	// Uses only the id, consistent with equals. This lets List.contains find an older entry for
	// the same address even when its timestamp differs.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HistoryLocation other = (HistoryLocation) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		
		return true;
	}
	
	
}
