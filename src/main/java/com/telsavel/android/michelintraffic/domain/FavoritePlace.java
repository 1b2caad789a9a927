/*
 * Models a saved map place as a row of the USER_PLACE table, holding a generated id, a name,
 * coordinates and a zoom level, and passes it between Android components as a Parcelable. Two
 * values live only in memory and are not stored: a flag marking the place whose id is kept in
 * preferences, and a bitmap preview. The favorites facade fills both in when it loads places.
 * Places sort by name.
 */
package com.telsavel.android.michelintraffic.domain;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable (tableName = "USER_PLACE")
public class FavoritePlace implements Parcelable, Comparable<FavoritePlace>
{
	public static final String FIELD_LATITUDE = "LATITUDE";
	
	public static final String FIELD_LONGITUDE = "LONGITUDE";
	
	public static final String FIELD_NAME = "NAME";
	
	public static final String FIELD_ZOOM_LEVEL = "ZOOM_LEVEL";
	
	public static final String FIELD_ID = "_id";

	// Rebuilds a place through the private Parcel constructor. The id, the flag and the bitmap are
	// not in the parcel, so a rebuilt place has id 0, the flag false and a null bitmap.
	public static final Parcelable.Creator<FavoritePlace> CREATOR = new Parcelable.Creator<FavoritePlace>() {

		public FavoritePlace createFromParcel(Parcel source) {
			return new FavoritePlace(source);
		}

		public FavoritePlace[] newArray(int size) {
			return new FavoritePlace[size];
		}
	};

	// The database assigns this key on insert, and ORMLite writes it back onto the object after
	// create. Until then it stays 0.
	@DatabaseField (columnName = FIELD_ID,
	generatedId = true )
	private int id;

	@DatabaseField (columnName = FIELD_NAME,
	        canBeNull = false )
	private String name;
	
	@DatabaseField (columnName = FIELD_LONGITUDE,
	        canBeNull = false )
	private double longitude;
	
	@DatabaseField (columnName = FIELD_LATITUDE,
	        canBeNull = false )
	private double latitude;
	
	@DatabaseField (columnName = FIELD_ZOOM_LEVEL,
	        canBeNull = false )
	private int zoomLevel;
	
	public FavoritePlace()
	{
		super();
	}
	
	private FavoritePlace(Parcel in)
	{
		readFromParcel(in);
	}

	public int describeContents() {
		return 0;
	}

	// Writes four values in a fixed order that readFromParcel must read back in the same order. A
	// change to one method without the other shifts every value read after that point.
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeInt(zoomLevel);
	}
	
	public void readFromParcel(Parcel in)
	{
		name = in.readString();
		longitude = in.readDouble();
		latitude = in.readDouble();
		zoomLevel = in.readInt();
	}
	
	public String toString()
	{
		return String.format("Place[%s; %s; %s; %s; %s ]", id, name, latitude, longitude, zoomLevel);
	}
	
	public String getName()
	{
		return name;
	}
	
	public FavoritePlace setName(String name) 
	{
		this.name = name;
		return this;
	}
	
	public double getLongitude()
	{
		return longitude;
	}

	public FavoritePlace setLongitude(double longitude)
	{
		this.longitude = longitude;
		return this;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public FavoritePlace setLatitude(double latitude) 
	{
		this.latitude = latitude;
		return this;
	}

	public int getZoomLevel()
	{
		return zoomLevel;
	}

	public FavoritePlace setZoomLevel(int zoomLevel) 
	{
		this.zoomLevel = zoomLevel;
		return this;
	}

	public int getId() 
	{
		return id;
	}

	// Orders by String.compareTo on the names, so uppercase letters sort before lowercase ones. A
	// null argument places this place after it, and this place must have a non-null name.
	public int compareTo(FavoritePlace another) 
	{
		return another != null ? name.compareTo(another.name) : 1;		
	}

	// Not a database column. The facade sets it when this place's id equals the id stored in
	// preferences.
	private boolean isMaCarte=false;
    
    /** bitmap  */
    private Bitmap mapView;

	public void setIsMaCarte(boolean b)
	{
		isMaCarte=b;
	}

	public boolean isMaCarte() 
	{
		return isMaCarte;
	}

	
	/**
	 * Method to get MapView
	 * 
	 * @return
	 */
	public Bitmap getMapView()
	{
		return mapView;
	}
	
	
	/**
	 * Method to set MapView
	 * 
	 * @param mapView
	 */
	public void setMapView(Bitmap mapView)
	{
		this.mapView = mapView;
	}

}
