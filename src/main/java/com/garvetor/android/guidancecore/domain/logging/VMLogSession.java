/*
 * Records a guidance session as a database row and exports it, with all of its child records, as
 * one JSON document. The public constructor fills the destination name and a generated unique ID,
 * then saves the row at once through VMLoggingOrmFacade. addItinerary and addCommunity each create
 * a child record linked to this session and save it right away. getJson builds a version "3"
 * export: a table of every record type's static metaProperties, plus the session fields and the
 * itineraries, community responses and locations that the facade returns for this session.
 */
package com.garvetor.android.guidancecore.domain.logging;

import android.os.Build;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.android.mapmatching.logging.LoggingSessionInterface;
import com.garvetor.android.mapmatching.utils.DateUtils;
import com.garvetor.android.mapmatching.utils.LocaleUtils;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VMLogSession")
public class VMLogSession implements LoggingSessionInterface {
    public static final String ID = "id";

    private static final String TAG = "VMLogSession";
    @DatabaseField(columnName = ID, generatedId = true)
    private int id;

    /**
     * Taken from the clock when the object is created, in milliseconds; getTimestampInSecond
     * converts it for the export.
     */
    @DatabaseField(canBeNull = false, columnName = "timestamp")
    private final long timestamp = System.currentTimeMillis();

    @DatabaseField(canBeNull = false, columnName = "destinationName")
    private String destinationName;

    /**
     * Identifier from DateUtils that the export uses to identify the session, separate from the
     * generated database id.
     */
    @DatabaseField(canBeNull = false, columnName = "uniqueID")
    private long uniqueID;

    /**
     * Eagerly loaded with the session row; the export does not read it and writes an empty
     * properties array instead.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<VMLogProperty> properties;

    /**
     * Sessions name no positional properties, so this array stays empty and matches the empty
     * "properties" array in createSessionJson.
     */
    public static final JSONArray metaProperties = new JSONArray();

    /**
     * Used only by ORMLite through reflection when it loads rows.
     */
    private VMLogSession() {
    }

    /**
     * The fields are set before addOrUpdateSession runs, so the stored row already holds the
     * display name and unique ID.
     */
    public VMLogSession(APILocation destination) {
        destinationName = LocaleUtils.getAdressDisplayed(destination);
        uniqueID = DateUtils.generate16DigitsIdWithDate();
        VMLoggingOrmFacade.getInstance().addOrUpdateSession(this);
    }

    public static VMLogSession getSessionById(int id) {
        return VMLoggingOrmFacade.getInstance().getSessionById(id);
    }

    /**
     * The session was saved in its constructor, so the new itinerary can refer to it by id as soon
     * as it is stored.
     */
    public VMLogItinerary addItinerary(GuidanceItinerary iti) {
        VMLogItinerary logiti = new VMLogItinerary(this, iti);
        VMLoggingOrmFacade.getInstance().addOrUpdateItinerary(logiti);
        return logiti;
    }

    public VMLogCommunityResponse addCommunity(CommunityLocationWrapper wrapper) {
        VMLogCommunityResponse response = new VMLogCommunityResponse(this, wrapper);
        VMLoggingOrmFacade.getInstance().addOrUpdateCommunityResponse(response);
        return response;
    }

    public List<VMLogItinerary> getItineraries() {
        return VMLoggingOrmFacade.getInstance().listItinerariesForSession(this);
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getTimestampInSecond() {
        // Integer division truncates, for example 12345 ms becomes 12 s.
        return getTimestamp() / 1000;
    }

    @Override
    public long getUniqueID() {
        return uniqueID;
    }

    @Override
    public String getDisplayName() {
        return destinationName;
    }

    @Override
    public String getName() {
        // Depends only on the device model, so every session logged on one device gets the same
        // name.
        return "ANDROID " + Build.MODEL;
    }

    /**
     * A JSONException is rethrown unchecked, so callers see either a complete export or a
     * RuntimeException.
     */
    @Override
    public JSONObject getJson() {
        JSONObject jsonExport = new JSONObject();
        try {
            jsonExport.put("metaProperties", createMetaPropertiesJson());
            jsonExport.put("version", "3");
            jsonExport.put("session", createSessionJson());
            return jsonExport;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Maps each record type to its metaProperties array, which names the positions in that type's
     * "properties" arrays in the export.
     */
    private JSONObject createMetaPropertiesJson() throws JSONException {
        JSONObject jsonMetaProperties = new JSONObject();
        jsonMetaProperties.put("session", metaProperties);
        jsonMetaProperties.put("location", VMLogLocation.metaProperties);
        jsonMetaProperties.put("snapshot", VMLogSnapshot.metaProperties);
        jsonMetaProperties.put("itinerary", VMLogItinerary.metaProperties);
        jsonMetaProperties.put("communityResponse", VMLogCommunityResponse.metaProperties);
        jsonMetaProperties.put("communityInstruction", VMLogCommunityInstruction.metaProperties);
        return jsonMetaProperties;
    }

    private JSONObject createSessionJson() throws JSONException {
        JSONObject jsonSession = new JSONObject();
        jsonSession.put("uniqueID", getUniqueID());
        jsonSession.put("name", getName());
        jsonSession.put("destinationName", destinationName);
        jsonSession.put("timestamp", getTimestampInSecond());
        jsonSession.put("properties", new JSONArray());
        jsonSession.put("itineraries", getItinerariesJson());
        jsonSession.put("communityResponses", getCommunityResponseJson());
        jsonSession.put("locations", getLocationsJson());
        return jsonSession;

    }

    /**
     * Queries the facade again on each export and adds each itinerary's JSON in the order the list
     * returns them.
     */
    private JSONArray getItinerariesJson() {
        JSONArray itineraries = new JSONArray();
        List<VMLogItinerary> listItinerary = VMLoggingOrmFacade.getInstance().listItinerariesForSession(this);

        for (VMLogItinerary logIti : listItinerary) {
            itineraries.put(logIti.getJson());
        }

        return itineraries;

    }

    private JSONArray getCommunityResponseJson() {
        JSONArray communityResponses = new JSONArray();
        List<VMLogCommunityResponse> listCommunityResponse = VMLoggingOrmFacade.getInstance().listCommunityResponsesForSession(this);

        for (VMLogCommunityResponse r : listCommunityResponse) {
            communityResponses.put(r.getJson());
        }

        return communityResponses;

    }


    /**
     * Includes every location stored with this session, both the user positions and the
     * map-matched positions that snapshots save.
     */
    private JSONArray getLocationsJson() {
        JSONArray jsonLocations = new JSONArray();
        List<VMLogLocation> locations = VMLoggingOrmFacade.getInstance().listLocationsForSession(this);
        for (VMLogLocation vmLogLocation : locations) {
            jsonLocations.put(vmLogLocation.getJson());
        }
        return jsonLocations;
    }
}
