/*
 * ORMLite row recording one itinerary of a logging session: its departure and destination as
 * VMLogLocation rows, the raw itinerary and guidance responses with their URLs, and a creation
 * time in seconds. Building it from a GuidanceItinerary saves both locations through
 * VMLoggingOrmFacade, while the itinerary row itself is saved by VMLogSession.addItinerary.
 * Snapshots and traffic events are child rows, and getJson gathers them through LoggingFacade into
 * the object that VMLogSession.getJson nests under itineraries.
 */
package com.telsavel.libguidancecore.android.domain.logging;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.facade.LoggingFacade;
import com.telsavel.libguidancecore.android.facade.VMLoggingOrmFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Databases object containing Itineraries, data to be logged
 */
@DatabaseTable(tableName = "VMLogItinerary")
public class VMLogItinerary
{

	/**
	 * Column name of the session foreign key; the session field's annotation uses this constant,
	 * so the two cannot drift apart.
	 */
	public static final String SESSION_ID = "session_id";
	
	private static final String TAG = "VMLogItinerary";

	/**
	 * Internal unique id
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Description Itinerary departure
	 */
	@DatabaseField(columnName = "startLocation_id", foreign = true, foreignAutoRefresh = true)
	private VMLogLocation startLocation;

	/**
	 * Description Itinerary arrival
	 */
	@DatabaseField(columnName = "endLocation_id", foreign = true, foreignAutoRefresh = true)
	private VMLogLocation endLocation;

	/**
	 * Created with currentTimeMillis()/1000
	 */
	@DatabaseField(canBeNull = false, columnName = "timestamp")
	private final long timestamp;

	/**
	 * Serialized guidance response of the GuidanceItinerary{@link GuidanceItinerary}
	 */
	@DatabaseField(canBeNull = true, columnName = "guidanceData")
	private String guidanceData;

	/**
	 * Guidance web service URL of the GuidanceItinerary{@link GuidanceItinerary}
	 */
	@DatabaseField(canBeNull = true, columnName = "guidanceURL")
	private String guidanceURL;

	/**
	 * raw serialized GuidanceItinerary{@link GuidanceItinerary} data
	 */
	@DatabaseField(canBeNull = true, columnName = "itiData")
	private String itiData;

	/**
	 * GuidanceItinerary{@link GuidanceItinerary} web service URL
	 */
	@DatabaseField(canBeNull = true, columnName = "itiURL")
	private String itiURL;

	/**
	 * Lazily loaded ORMLite collection of the VMLogProperty rows whose itinerary_id refers to this
	 * row.
	 */
	@ForeignCollectionField
	private ForeignCollection<VMLogProperty> properties;

	/**
	 * Auto-refresh makes ORMLite load the whole session row when this itinerary is read, not only
	 * its id.
	 */
	@DatabaseField(columnName = SESSION_ID, foreign = true, foreignAutoRefresh = true)
	private VMLogSession session;

	/**
	 * Exported under the itinerary key of the metaProperties block built in VMLogSession.getJson;
	 * it is created empty.
	 */
	public static final JSONArray metaProperties = new JSONArray();

	/**
	 * Instanciates itinerary from iti elements data
	 * 
	 * @param iti
	 */
	public VMLogItinerary(final VMLogSession session, final GuidanceItinerary iti)
	{
		// Seconds, not milliseconds as in VMLogSession.
		timestamp = System.currentTimeMillis() / 1000;
		this.session = session;
		this.startLocation = new VMLogLocation(iti.getDeparture());
		this.endLocation = new VMLogLocation(iti.getDestination());
		// The VMLogLocation constructors already saved these rows without a session, so the
		// session is set afterwards and each location is saved again to store the link.
		this.startLocation.setSession(session);
		this.endLocation.setSession(session);
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(startLocation);
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(endLocation);
		this.guidanceData = iti.getGuidanceResponse();
		this.guidanceURL = iti.getGuidanceURL();
		this.itiData = iti.getItiResponse();
		this.itiURL = iti.getItiURL();
	}

	/**
	 * Creation is left to the VMLogSnapshot constructor, which receives this itinerary as its
	 * parent.
	 */
	public VMLogSnapshot addSnapshot(final ItiGuidanceSnapshot snapshot)
	{
		return new VMLogSnapshot(this, snapshot);
	}

	private List<VMLogSnapshot> getSnapshots()
	{
		return VMLoggingOrmFacade.getInstance().listSnapshotsForItinerary(this);
	}

	/**
	 * No-argument constructor that ORMLite uses to build instances from rows.
	 */
	public VMLogItinerary()
	{
		this.timestamp = System.currentTimeMillis() / 1000;
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Builds the export object: locations are referenced by their generated ids rather than
	 * nested, properties is always an empty array, and the stored itinerary and guidance texts are
	 * parsed back into JSON objects.
	 */
	public JSONObject getJson()
	{
		final JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("startLocation", startLocation.getID());
			jsonObject.put("endLocation", endLocation.getID());
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("properties", new JSONArray());

			jsonObject.put("guidanceURL", guidanceURL);
			// If either stored response text is not a JSON object, the JSONException lands in the
			// catch below and is rethrown unchecked.
			jsonObject.put("itiData", new JSONObject(this.itiData));
			jsonObject.put("itiURL", itiURL);
			jsonObject.put("guidanceData", new JSONObject(guidanceData));

			// Snapshots and traffic events are read from the database on each call, so the output
			// includes rows saved since any earlier export.
			List<VMLogSnapshot> snapshots = LoggingFacade.getInstance().getListSnapshot(this);
			final JSONArray snapshotsJSONArray = new JSONArray();
			for (VMLogSnapshot vmLogSnapshot : snapshots)
			{
				snapshotsJSONArray.put(vmLogSnapshot.getJson());
			}
			jsonObject.put("snapshots", snapshotsJSONArray);

			final List<VMLogTrafficEvent> events = LoggingFacade.getInstance().getListTrafficEvent(this);
			final JSONArray eventsJSONArray = new JSONArray();
			for (VMLogTrafficEvent trafficEvent : events)
			{
				eventsJSONArray.put(trafficEvent.getJson());
			}
			jsonObject.put("trafficEvents", eventsJSONArray);

			return jsonObject;
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}

	public VMLogSession getVMLogSession()
	{
		return session;
	}

	public void addTrafficEvent(final VMLogTrafficEvent event)
	{
		// The back-reference is set before saving so the stored event row carries this itinerary
		// as its parent.
		event.setItinerary(this);
		VMLoggingOrmFacade.getInstance().addOrUpdateTrafficEvent(event);
	}

}
