/*
 * Logs one roaming response: its request URL, its raw data text, its start position, its session
 * and whether it was an error, with a creation time in seconds. The constructor saves the start
 * LogLocation but not this row. Snapshots are added through addSnapshot, and getJson lists them
 * through the facade when it builds the export, nesting roamingData as parsed JSON where it can.
 */
package com.garvetor.android.roamingcore.domain.logging;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.roamingcore.domain.RoamingRequestError;
import com.garvetor.android.roamingcore.domain.RoamingResponseAbstract;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "LogRoamingResponse")
public class LogRoamingResponse {
    /**
     * Names the single value in the properties array that getJson writes, which is isError.
     */
    public static final JSONArray metaProperties = new JSONArray()
            .put("is_error");

    private static final String IS_ERROR = "is_error";
    public static final String SESSION_ID = "session_id";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false, columnName = "timestamp")
    private final long timestamp = System.currentTimeMillis() / 1000;

    /**
     * Starts empty; the constructor replaces it with the request URL.
     */
    @DatabaseField(canBeNull = true, columnName = "roamingURL")
    private String roamingURL = "";
    /**
     * Raw text; getJson tries to parse it as a JSON object.
     */
    @DatabaseField(canBeNull = true, columnName = "roamingData")
    private String roamingData;

    @DatabaseField(columnName = "startLocation_id", foreign = true, foreignAutoRefresh = true)
    private LogLocation startLocation;

    @DatabaseField(columnName = "session_id", foreign = true, foreignAutoRefresh = true)
    private LogSession session;

    @ForeignCollectionField
    private ForeignCollection<LogProperty> properties;

    /**
     * Stored, so a row read back from storage for the export keeps it.
     */
    @DatabaseField(canBeNull = true, columnName = IS_ERROR)
    private boolean isError = false;

    /**
     * Lets ORMLite build rows read from storage.
     */
    public LogRoamingResponse() {
    }

    public LogRoamingResponse(LogSession session, RoamingResponseAbstract roamingResponse) {
        // Only a RoamingRequestError counts as an error; other response types keep false.
        if (roamingResponse instanceof RoamingRequestError) {
            isError = true;
        }

        this.session = session;
        startLocation = new LogLocation(roamingResponse.getStartLocation());
        startLocation.setSession(session);

        // Saved again so the location row carries the session.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(startLocation);

        roamingURL = roamingResponse.getRequestUrl();
        roamingData = roamingResponse.getData();
    }

    /**
     * The new LogSnapshot is given this response as its parent; getJson lists snapshots for this
     * response through the facade.
     */
    public LogSnapshot addSnapshot(RoamingSnapshot roamingSnapshot) {
        return new LogSnapshot(this, roamingSnapshot);
    }

    private List<LogSnapshot> getSnapshots() {
        return RoamingLoggingOrmFacade.getInstance().listSnapshotsForRoamingResponse(this);
    }

    public int getId() {
        return id;
    }

    /**
     * startLocation is used with no null check, so the row needs one. The properties array ignores
     * stored LogProperty rows and holds only isError.
     */
    public JSONObject getJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("startLocation", startLocation.getID());
            jsonObj.put("timestamp", timestamp);

            JSONArray propertiesJSONArray = new JSONArray();
            propertiesJSONArray.put(isError);
            jsonObj.put("properties", propertiesJSONArray);

            jsonObj.put("roamingURL", roamingURL);
            // Null data becomes an empty object. Text that is not a JSON object is stored as a
            // string wrapped in braces, so abc becomes "{abc}".
            try {
                jsonObj.put("roamingData", new JSONObject(roamingData != null ? roamingData : "{}"));
            } catch (JSONException e) {
                jsonObj.put("roamingData", "{" + roamingData + "}");
            }
            List<LogSnapshot> snapshots = RoamingLoggingOrmFacade.getInstance().listSnapshotsForRoamingResponse(this);
            JSONArray snapshotsJSONArray = new JSONArray();

            for (LogSnapshot snapshot : snapshots) {
                snapshotsJSONArray.put(snapshot.getJson());
            }

            jsonObj.put("snapshots", snapshotsJSONArray);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return jsonObj;
    }

    public LogSession getLogSession() {
        return session;
    }
}
