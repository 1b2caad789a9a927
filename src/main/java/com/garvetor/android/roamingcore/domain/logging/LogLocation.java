/*
 * Copies an Android Location into a row holding position, speed, time in seconds, accuracy,
 * heading and provider, linked to a session and optionally to a roaming response. Both Location
 * constructors save the row at once. Callers such as LogEvent and LogRoamingResponse then set the
 * session and save it a second time. getJson exports the fields as a positional array named by
 * metaProperties, and other log objects refer to a location only by its generated id.
 */
package com.garvetor.android.roamingcore.domain.logging;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;

import org.json.JSONArray;
import org.json.JSONException;

@DatabaseTable(tableName = "LogLocation")
public class LogLocation {
    /**
     * Names the eight positions that getJson writes, in the same order.
     */
    public static final JSONArray metaProperties = new JSONArray()
            .put("locationID")
            .put("speed")
            .put("timestamp")
            .put("longitude")
            .put("latitude")
            .put("horizontalAccuracy")
            .put("cap")
            .put("provider");

    /**
     * Column names matching the annotations on session and logRoamingResponse, for use in queries.
     */
    public static final String SESSION_ID = "session_id";
    public static final String ROAMING_RESPONSE_ID = "roaming_response_id";
    /**
     * Generated on save. It is exported first and is the reference that other log rows use.
     */
    @DatabaseField(generatedId = true)
    private int locationID;
    @DatabaseField(canBeNull = true, columnName = "speed")
    private float speed;
    @DatabaseField(canBeNull = true, columnName = "timestamp")
    private long timestamp;
    @DatabaseField(canBeNull = false, columnName = "longitude")
    private double longitude;
    @DatabaseField(canBeNull = false, columnName = "latitude")
    private double latitude;
    @DatabaseField(canBeNull = true, columnName = "horizontalAccuracy")
    private float horizontalAccuracy;
    /**
     * Heading in degrees: the first Location constructor takes the Location bearing, and the
     * second takes an explicit value.
     */
    @DatabaseField(canBeNull = true, columnName = "cap")
    private float cap;
    @DatabaseField(canBeNull = true, columnName = "provider")
    private String provider;
    @DatabaseField(canBeNull = true, columnName = "session_id", foreign = true, foreignAutoRefresh = false)
    private LogSession session;
    @DatabaseField(canBeNull = true, columnName = "roaming_response_id", foreign = true, foreignAutoRefresh = false)
    private LogRoamingResponse logRoamingResponse;

    /**
     * No-argument constructor that lets ORMLite build rows read from storage.
     */
    public LogLocation() {
    }

    public LogLocation(Location location) {
        set(location);
        cap = location.getBearing();
        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(this);
    }

    /**
     * Uses newCap instead of the Location's bearing as the heading.
     */
    public LogLocation(Location location, float newCap) {
        set(location);
        cap = newCap;
        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(this);
    }

    /**
     * Time is cut from milliseconds to whole seconds, so 1,234,567 ms gives 1,234. The bearing is
     * not copied here, so each constructor can choose the heading.
     */
    private void set(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.speed = location.getSpeed();
        this.timestamp = location.getTime() / 1000;
        this.horizontalAccuracy = location.getAccuracy();
        this.provider = location.getProvider();
    }

    @Override
    public String toString() {
        return String.format("lat:%s long:%s", latitude, longitude);
    }

    public int getID() {
        return locationID;
    }

    public LogSession getSession() {
        return session;
    }

    public void setSession(LogSession session) {
        this.session = session;
    }

    public LogRoamingResponse getLogRoamingResponse() {
        return logRoamingResponse;
    }

    public void setLogRoamingResponse(LogRoamingResponse logRoamingResponse) {
        this.logRoamingResponse = logRoamingResponse;
    }

    /**
     * org.json's put(double) throws on NaN or infinite numbers, such as a NaN speed; that is the
     * JSONException rethrown unchecked here. The order of the puts must match metaProperties.
     */
    public JSONArray getJson() {
        JSONArray json = new JSONArray();
        try {
            json.put(locationID);
            json.put(speed);
            json.put(timestamp);
            json.put(longitude);
            json.put(latitude);
            json.put(horizontalAccuracy);
            json.put(cap);
            json.put(provider);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return json;
    }
}
