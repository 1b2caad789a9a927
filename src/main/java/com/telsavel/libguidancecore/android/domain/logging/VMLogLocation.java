/*
 * ORMLite row for one logged position, built either from an APILocation (coordinates only) or from
 * an Android Location (coordinates, speed, time, accuracy, bearing, provider). Each of those two
 * constructors saves the row immediately through VMLoggingOrmFacade, so session or itinerary links
 * set afterwards need another save. getJson flattens a row into an array whose positions are named
 * by metaProperties.
 */
package com.telsavel.libguidancecore.android.domain.logging;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.libguidancecore.android.facade.VMLoggingOrmFacade;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Database structure object for representing a location
 */
@DatabaseTable(tableName = "VMLogLocation")
public class VMLogLocation
{
	public static final String ITINERARY_ID = "itinerary_id";

	public static final String SESSION_ID = "session_id";

	/**
	 * Column names for getJson's arrays, in the same order; adding or moving a value in one needs
	 * the same change in the other.
	 */
	public static final JSONArray metaProperties = new JSONArray().put("locationID").put("speed").put("timestamp")
			.put("longitude").put("latitude").put("horizontalAccuracy").put("cap").put("provider");

	@DatabaseField(generatedId = true)
	private int locationID;

	@DatabaseField(canBeNull = false, columnName = "latitude")
	private double latitude;

	@DatabaseField(canBeNull = false, columnName = "longitude")
	private double longitude;

	@DatabaseField(canBeNull = true, columnName = "speed")
	private float speed;

	/**
	 * Location time in seconds (U.T.C.)
	 */
	@DatabaseField(canBeNull = true, columnName = "timestamp")
	private long timestamp;

	@DatabaseField(canBeNull = true, columnName = "horizontalAccuracy")
	private float horizontalAccuracy;

	@DatabaseField(canBeNull = true, columnName = "cap")
	private float cap;

	@DatabaseField(canBeNull = true, columnName = "provider")
	private String provider;

	/**
	 * Without auto-refresh, a location read from the database has only the session id filled in;
	 * the other session fields keep default values.
	 */
	@DatabaseField(canBeNull = true, columnName = "session_id", foreign = true, foreignAutoRefresh = false)
	private VMLogSession session;

	@DatabaseField(canBeNull = true, columnName = "itinerary_id", foreign = true, foreignAutoRefresh = false)
	private VMLogItinerary itinerary;

	/**
	 * Speed, timestamp, accuracy, bearing and provider stay at 0 or null for locations built this
	 * way.
	 */
	public VMLogLocation(final APILocation location)
	{
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		// Saved at construction, before any session or itinerary is attached.
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(this);
	}

	public VMLogLocation(final Location location)
	{
		this.latitude = location.getLatitude();
		this.longitude = location.getLongitude();
		this.speed = location.getSpeed();
		// Location.getTime() is in milliseconds; integer division keeps whole seconds, e.g.
		// 1234567 ms becomes 1234 s.
		this.timestamp = location.getTime() / 1000;
		this.horizontalAccuracy = location.getAccuracy();
		this.cap = location.getBearing();
		this.provider = location.getProvider();
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(this);
	}

	/**
	 * No-argument constructor that ORMLite uses to build instances from rows; it saves nothing.
	 */
	public VMLogLocation()
	{

	}

	/**
	 * Shows only the coordinates, e.g. "lat:48.5 long:2.25".
	 */
	public String toString()
	{
		return String.format("lat:%s long:%s", Double.toString(this.latitude), Double.toString(this.longitude));
	}

	public int getID()
	{
		return locationID;
	}

	public VMLogSession getSession()
	{
		return session;
	}

	public void setSession(final VMLogSession session)
	{
		this.session = session;
	}

	public VMLogItinerary getItinerary()
	{
		return itinerary;
	}

	public void setItinerary(final VMLogItinerary itinerary)
	{
		this.itinerary = itinerary;
	}

	public JSONArray getJson()
	{
		final JSONArray jsonAray = new JSONArray();

		try
		{
			// JSONArray.put(double) throws JSONException for NaN or infinite values, so such a
			// speed, bearing or coordinate makes this method throw an unchecked exception.
			jsonAray.put(locationID).put(speed).put(timestamp).put(longitude).put(latitude).put(horizontalAccuracy)
					.put(cap).put(provider);
			return jsonAray;
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}

	}

}
