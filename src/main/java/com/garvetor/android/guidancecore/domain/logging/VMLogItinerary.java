/*
 * Logs one computed itinerary within a session. It keeps saved start and end locations, the
 * itinerary and guidance responses, and the URLs they came from. Snapshots and traffic events are
 * separate rows that point back to it; the facade lists them when getJson builds the nested
 * export.
 */
package com.garvetor.android.guidancecore.domain.logging;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VMLogItinerary")
public class VMLogItinerary {
	/**
	 * Empty because the exported "properties" array is always empty.
	 */
	public static final JSONArray metaProperties = new JSONArray();
	public static final String SESSION_ID = "session_id";
	private final static String TAG = "VMLogItinerary";
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * Set in seconds when the object is created.
	 */
	@DatabaseField(canBeNull = false, columnName = "timestamp")
	private final long timestamp = System.currentTimeMillis()/1000;
	
	@DatabaseField(columnName= SESSION_ID, foreign = true, foreignAutoRefresh = true)
	private VMLogSession session;
	
	@DatabaseField(columnName= "startLocation_id", foreign = true, foreignAutoRefresh = true)
	private VMLogLocation startLocation;
	
	@DatabaseField(columnName= "endLocation_id", foreign = true, foreignAutoRefresh = true)
	private VMLogLocation endLocation;

	@ForeignCollectionField
	private ForeignCollection<VMLogProperty> properties;

	@DatabaseField(canBeNull = true, columnName = "guidanceData")
	private String guidanceData;

	@DatabaseField(canBeNull = true, columnName = "guidanceURL")
	private String guidanceURL;
	
	@DatabaseField(canBeNull = true, columnName = "itiData")
	private String itiData;

	@DatabaseField(canBeNull = true, columnName = "itiURL")
	private String itiURL;

	
	public VMLogItinerary() {
			
	}
	
	/**
	 * Saves both endpoint locations with the session link, but does not save the itinerary row
	 * itself.
	 */
	public VMLogItinerary( final VMLogSession session, final GuidanceItinerary iti) {
		this.session = session;
		startLocation = new VMLogLocation(iti.getDeparture());
		endLocation= new VMLogLocation(iti.getDestination());
		startLocation.setSession(session);
		endLocation.setSession(session);
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(startLocation);
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(endLocation);
		
		guidanceData = iti.getGuidanceResponse();
		guidanceURL = iti.getGuidanceURL();
		itiData = iti.getItiResponse();
		itiURL = iti.getItiURL();
		
		
	}


	/**
	 * Delegates to the VMLogSnapshot constructor with this itinerary and returns the new snapshot.
	 */
	public VMLogSnapshot addSnapshot(final ItiGuidanceSnapshot snapshot) {
		
		return new VMLogSnapshot(this, snapshot);
	}
	
	
	private List<VMLogSnapshot> getSnapshots () {
		return VMLoggingOrmFacade.getInstance().listSnapshotsForItinerary(this);
	}
	
	public int getId() {
		return id;
	}


	/**
	 * itiData and guidanceData are expected to hold JSON object text, since both are parsed back
	 * into objects. Snapshots and traffic events come from facade queries, not from fields, and
	 * any JSONException is rethrown unchecked.
	 */
	public JSONObject getJson() {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("startLocation", startLocation.getID());
			jsonObject.put("endLocation", endLocation.getID());
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("properties", new JSONArray());
			jsonObject.put("guidanceURL", guidanceURL);
			jsonObject.put("itiData", new JSONObject(itiData));
			jsonObject.put("itiURL", itiURL);
			jsonObject.put("guidanceData", new JSONObject(guidanceData));
			final List<VMLogSnapshot> snapshots = VMLoggingOrmFacade.getInstance().listSnapshotsForItinerary(this);
			final JSONArray snapshotsJSONArray = new JSONArray();
			for (final VMLogSnapshot vmLogSnapshot : snapshots) {
				snapshotsJSONArray.put(vmLogSnapshot.getJson());
			}
			jsonObject.put("snapshots", snapshotsJSONArray);
			final List<VMLogTrafficEvent> events = VMLoggingOrmFacade.getInstance().listTrafficEventForItinerary(this);
			final JSONArray eventsJSONArray = new JSONArray();
			for (final VMLogTrafficEvent trafficEvent : events) {
				eventsJSONArray.put(trafficEvent.getJson());
			}
			jsonObject.put("trafficEvents", eventsJSONArray);
			return jsonObject;
		} catch (final JSONException e) {
			throw new RuntimeException(e);
		}
	}


	public VMLogSession getVMLogSession() {
		return session;
	}


	/**
	 * Points the event at this itinerary before saving it, so the itinerary's later
	 * listTrafficEventForItinerary query can find it.
	 */
	public void addTrafficEvent(final VMLogTrafficEvent vmLogTrafficEvent) {
		vmLogTrafficEvent.setItinerary(this);
		VMLoggingOrmFacade.getInstance().addOrUpdateTrafficEvent(vmLogTrafficEvent);
	}


}
