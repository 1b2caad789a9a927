/*
 * Stores one logging session as an ORMLite row and exports it, with every record tied to it, as
 * one JSON document. createSession builds a session, gives it a 16-digit identifier and saves it
 * through RoamingLoggingOrmFacade. The add methods wrap a roaming response, an event or a
 * community response in a log record that points back to this session, and save that record at
 * once. getJson reads those records back from the facade by session and nests each record's own
 * JSON under "session". Beside it sits a "metaProperties" block that gathers the static name lists
 * of each record type.
 */
package com.garvetor.android.roamingcore.domain.logging;

import android.os.Build;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.android.mapmatching.logging.LoggingSessionInterface;
import com.garvetor.android.mapmatching.utils.DateUtils;
import com.garvetor.android.roamingcore.domain.Event;
import com.garvetor.android.roamingcore.domain.RoamingResponseAbstract;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session log to save data in ORM
 */
@DatabaseTable(tableName = "LogSession")
public class LogSession implements LoggingSessionInterface {

    private static final String TAG = LogSession.class.getSimpleName();

    /**
     * Column name shared by the generated-id field below.
     */
    public static final String ID = "id";
    @DatabaseField(generatedId = true, columnName = ID)
    private int id;

    /**
     * Because the collection is eager, ORMLite loads every LogProperty row of the session whenever
     * the session itself is read.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<LogProperty> properties;
    /**
     * Exported as the "session" entry of metaProperties; the shown code adds nothing to it,
     * matching the empty properties array written by createSessionJson.
     */
    public static final JSONArray metaProperties = new JSONArray();

    @DatabaseField(canBeNull = false, columnName = "uniqueID")
    private long uniqueID;

    @DatabaseField(canBeNull = false, columnName = "timestamp")
    private final long timestamp;

    // --------------------------------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------------------------------

    private LogSession() {

        // Creation time in milliseconds; getTimestampInSecond derives the exported value from it.
        timestamp = System.currentTimeMillis();
        // uniqueID attribute will be updated when session will be instantiated by
        // createSession factory
    }

    /**
     * In order to create a LogSession, use this method
     *
     * @return the LogSession which is saved in ORM
     */
    public static LogSession createSession() {
        // The private constructor leaves uniqueID at 0, so it has to be set before saving, since
        // the column is declared non-null.
        LogSession session = new LogSession();

        session.uniqueID = DateUtils.generate16DigitsIdWithDate();

        // The session is saved before it is returned, so records added to it later point to a
        // stored row.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateSession(session);

        return session;
    }

    public LogRoamingResponse addRoamingResponse(RoamingResponseAbstract roamingResponseAbstract) {
        // The record refers back to this session and is saved right away, so the caller gets an
        // object that is already stored; the other two add methods follow the same pattern.
        LogRoamingResponse logRoamingResponse = new LogRoamingResponse(this, roamingResponseAbstract);

        RoamingLoggingOrmFacade.getInstance().addOrUpdateRoamingResponse(logRoamingResponse);

        return logRoamingResponse;
    }

    public LogEvent addRoamingEvent(Event event) {
        LogEvent logEvent = new LogEvent(this, event);

        RoamingLoggingOrmFacade.getInstance().addOrUpdateEvent(logEvent);

        return logEvent;
    }

    public LogCommunityResponse addCommunityResponse(CommunityLocationWrapper communityLocationWrapper) {
        LogCommunityResponse logCommunityResponse = new LogCommunityResponse(this, communityLocationWrapper);

        RoamingLoggingOrmFacade.getInstance().addOrUpdateCommunityResponse(logCommunityResponse);

        return logCommunityResponse;
    }

    // --------------------------------------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------------------------------------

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
        // Integer division truncates, e.g. 12345 ms gives 12.
        return timestamp / 1000;
    }

    @Override
    public long getUniqueID() {
        return uniqueID;
    }

    @Override
    public String getDisplayName() {
        // Gives the generated id as text; this is "0" until ORMLite has assigned an id.
        return String.valueOf(id);
    }

    @Override
    public String getName() {
        // Built from the device model only, so every session on the same device gets the same
        // name.
        return "ANDROID " + Build.MODEL;
    }

    @Override
    public JSONObject getJson() {
        JSONObject jsonExport = new JSONObject();
        try {
            jsonExport.put("metaProperties", createMetaPropertiesJson());
            // The format version is written as the string "4", not as a number.
            jsonExport.put("version", String.valueOf(4));
            jsonExport.put("session", createSessionJson());
        } catch (JSONException e) {
            // Wrapped in an unchecked exception so that getJson keeps the interface signature,
            // which declares no checked exception.
            throw new RuntimeException(e);
        }
        return jsonExport;
    }

    private JSONObject createMetaPropertiesJson() throws JSONException {

        JSONObject metaPropertiesJson = new JSONObject();
        // Each key pairs a record type with the ordered names of the values in that type's
        // properties array; readers match names to values by position.
        metaPropertiesJson.put("session", metaProperties);
        metaPropertiesJson.put("location", LogLocation.metaProperties);
        metaPropertiesJson.put("snapshot", LogSnapshot.metaProperties);
        metaPropertiesJson.put("roamingReponse", LogRoamingResponse.metaProperties);
        metaPropertiesJson.put("communityResponse", LogCommunityResponse.metaProperties);
        metaPropertiesJson.put("communityInstruction", LogCommunityInstruction.metaProperties);

        return metaPropertiesJson;

    }

    private JSONObject createSessionJson() throws JSONException {

        JSONObject session = new JSONObject();
        session.put("uniqueID", getUniqueID());
        session.put("name", getName());
        session.put("timestamp", getTimestampInSecond());
        // Always an empty array, in line with the empty session metaProperties.
        session.put("properties", new JSONArray());

        // Each list is queried from the facade on every call, so the export shows what is stored
        // at that moment, not a cached copy.
        session.put("roamingReponses", createRoamingResponsesJson());
        session.put("roamingEvents", createRoamingEventsJson());
        session.put("communityResponses", createCommunityResponsesJson());
        session.put("locations", createLocationsJson());
        return session;
    }

    private JSONArray createCommunityResponsesJson() {
        JSONArray jsonCommunityResponses = new JSONArray();
        // LogSession.this is simply the current instance; records are fetched by their link to
        // this session.
        List<LogCommunityResponse> communityResponses = RoamingLoggingOrmFacade.getInstance().listCommunityResponsesForSession(LogSession.this);

        for (LogCommunityResponse communityResponse : communityResponses) {
            jsonCommunityResponses.put(communityResponse.getJson());
        }
        return jsonCommunityResponses;
    }

    private JSONArray createLocationsJson() throws JSONException {
        JSONArray jsonLocations = new JSONArray();
        List<LogLocation> locations = RoamingLoggingOrmFacade.getInstance().listLocationsForSession(LogSession.this);
        for (LogLocation vmLogLocation : locations) {
            jsonLocations.put(vmLogLocation.getJson());
        }
        return jsonLocations;
    }

    private JSONArray createRoamingResponsesJson() throws JSONException {
        JSONArray roamingResponse = new JSONArray();
        List<LogRoamingResponse> roamingResponses = RoamingLoggingOrmFacade.getInstance().listRoamingResponsesForSession(LogSession.this);
        for (LogRoamingResponse logRoamingResponse : roamingResponses) {
                roamingResponse.put(logRoamingResponse.getJson());
            }
        return roamingResponse;
    }

    private JSONArray createRoamingEventsJson() throws JSONException {
        JSONArray roamingEvents = new JSONArray();
        List<LogEvent> events = RoamingLoggingOrmFacade.getInstance().listRoamingEventsForSession(LogSession.this);
        for (LogEvent logEvent : events) {
            roamingEvents.put(logEvent.getJson());
        }
        return roamingEvents;
    }

}
