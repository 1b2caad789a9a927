/*
 * Stores one roaming Event as a row: its type as text, a creation time in seconds, the session
 * and, when the event has one, a saved LogLocation. getJson exports the type, the timestamp and
 * the location id. The constructor does not save the event row itself.
 */
package com.garvetor.android.roamingcore.domain.logging;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.roamingcore.domain.Event;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "LogEvent")
public class LogEvent {
    public static final String SESSION_ID = "session_id";

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Set when the object is created, in seconds; for example, 7,450 ms gives 7.
     */
    @DatabaseField(canBeNull = false, columnName = "timestamp")
    private final long timestamp = System.currentTimeMillis() / 1000;
    @DatabaseField(foreign = true, foreignAutoRefresh = true, canBeNull = true, columnName = SESSION_ID)
    private LogSession session;
    @DatabaseField(canBeNull = true, columnName = "type")
    private String type;
    @ForeignCollectionField
    private ForeignCollection<LogProperty> properties;
    /**
     * Left null when the event has no location; getJson then leaves out the location key.
     */
    @DatabaseField(columnName = "location_id", foreign = true, foreignAutoRefresh = true)
    private LogLocation location;

    public LogEvent() {
    }

    public LogEvent(LogSession session, Event event) {
        this.session = session;
        // Stored as the toString of the event type.
        type = event.getType().toString();

        if (event.getLocation() != null) {
            location = new LogLocation(event.getLocation());
            location.setSession(session);
            // Saved again so the location row carries the session that was just set.
            RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(location);
        }
    }

    public JSONObject getJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("timestamp", timestamp);
            if (location != null) {
                object.put("location", location.getID());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return object;
    }
}
