/*
 * ORMLite row at the top of the logging tree, created for a destination and owning itineraries,
 * locations and properties. The public constructor fills the destination name and an identifier
 * and saves the row at once; addItinerary builds and saves each child itinerary. getJson assembles
 * the full export document: the metaProperties headers of four classes, the session fields, and
 * every itinerary and location fetched through LoggingFacade.
 */
package com.telsavel.libguidancecore.android.domain.logging;

import android.os.Build;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.facade.LoggingFacade;
import com.telsavel.libguidancecore.android.facade.VMLoggingOrmFacade;
import com.telsavel.libguidancecore.android.util.LocaleUtils;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Databases object containing Sessions, data to be logged
 */
@DatabaseTable(tableName = "VMLogSession")
public class VMLogSession
{
	/**
	 * Column name of the generated id, also given to the id annotation below.
	 */
	public static final String ID = "id";

	/**
	 * Milliseconds since epoch (System.currentTimeMillis())
	 */
	@DatabaseField(canBeNull = false, columnName = "timestamp")
	private final long timestamp;

	/**
	 * Destination name
	 */
	@DatabaseField(canBeNull = false, columnName = "destinationName")
	private String destinationName;

	/**
	 * Session ID (creationTimestamp * random Int)
	 */
	@DatabaseField(canBeNull = false, columnName = "uniqueID")
	private long uniqueID;

	private static final String TAG = "VMLogSession";

	/**
	 * Private no-argument constructor that ORMLite needs to build instances from rows.
	 */
	private VMLogSession()
	{
		this.timestamp = System.currentTimeMillis();
	}

	@DatabaseField(generatedId = true, columnName = ID)
	private int id;

	public static final JSONArray metaProperties = new JSONArray();

	/**
	 * Instanciates session for the given destination
	 * 
	 * @param destination
	 */
	public VMLogSession(final APILocation destination)
	{
		this.timestamp = System.currentTimeMillis();
		// destinationName is a NOT NULL column, so it is filled before the save at the end of this
		// constructor.
		this.destinationName = LocaleUtils.getAdressDisplayed(destination);
		Random random = new Random();
		// Product of the clock in milliseconds and a random int, computed in long arithmetic; its
		// sign follows the random int, which may be negative.
		this.uniqueID = System.currentTimeMillis() * random.nextInt();
		// Saved at once; itineraries and locations created later refer to this row as their
		// session.
		VMLoggingOrmFacade.getInstance().addOrUpdateSession(this);
	}

	/**
	 * The VMLogItinerary constructor saves its two locations; the itinerary row itself is saved
	 * here.
	 */
	public VMLogItinerary addItinerary(final GuidanceItinerary iti)
	{
		VMLogItinerary logiti = new VMLogItinerary(this, iti);
		VMLoggingOrmFacade.getInstance().addOrUpdateItinerary(logiti);
		return logiti;
	}

	public List<VMLogItinerary> getItineraries()
	{
		return VMLoggingOrmFacade.getInstance().listItinerariesForSession(this);
	}

	public static VMLogSession getSessionById(final int id)
	{
		return VMLoggingOrmFacade.getInstance().getSessionById(id);
	}

	/**
	 * Eager: ORMLite loads all linked VMLogProperty rows whenever this session is read.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<VMLogProperty> properties;

	public int getId()
	{
		return id;
	}

	public void setId(final int id)
	{
		this.id = id;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	/**
	 * Integer division drops the milliseconds, e.g. 1234567 becomes 1234.
	 */
	public long getTimestampInSecond()
	{
		return timestamp / 1000;
	}

	public long getUniqueID()
	{
		return uniqueID;
	}

	public String getDestinationName()
	{
		return destinationName;
	}

	/**
	 * Built from the device model on each call, not stored.
	 */
	public String getName()
	{
		return "ANDROID " + Build.MODEL;
	}

	/**
	 * The exported uniqueID is the generated row id from getId(), and properties is always an
	 * empty array.
	 */
	public JSONObject getJson()
	{
		final JSONObject jsonExport = new JSONObject();
		try
		{
			JSONObject jsonMetaProperties = new JSONObject();
			jsonMetaProperties.put("session", VMLogSession.metaProperties);
			jsonMetaProperties.put("location", VMLogLocation.metaProperties);
			jsonMetaProperties.put("snapshot", VMLogSnapshot.metaProperties);
			jsonMetaProperties.put("itinerary", VMLogItinerary.metaProperties);
			jsonExport.put("metaProperties", jsonMetaProperties);
			jsonExport.put("version", "2");
			JSONObject jsonSession = new JSONObject();
			jsonSession.put("uniqueID", getId());

			jsonSession.put("name", getName());
			jsonSession.put("destinationName", destinationName);
			jsonSession.put("timestamp", getTimestampInSecond());

			jsonSession.put("properties", new JSONArray());

			JSONArray itineraries = new JSONArray();
			// Each itinerary adds its own nested snapshots and traffic events through
			// VMLogItinerary.getJson, so export cost grows with every child row.
			List<VMLogItinerary> listItinerary = LoggingFacade.getInstance().getListItinerary(this);
			for (VMLogItinerary logIti : listItinerary)
			{
				itineraries.put(logIti.getJson());
			}

			jsonSession.put("itineraries", itineraries);

			JSONArray jsonLocations = new JSONArray();
			// Locations are listed once, at session level; itineraries refer to their endpoints
			// only by id.
			List<VMLogLocation> locations = LoggingFacade.getInstance().getListLocation(this);
			for (VMLogLocation vmLogLocation : locations)
			{
				jsonLocations.put(vmLogLocation.getJson());
			}
			jsonSession.put("locations", jsonLocations);

			jsonExport.put("session", jsonSession);

			return jsonExport;
		}
		catch (JSONException e)
		{
			// JSONException from the puts in this method is rethrown unchecked, as in the nested
			// getJson methods.
			throw new RuntimeException(e);
		}
	}
}
