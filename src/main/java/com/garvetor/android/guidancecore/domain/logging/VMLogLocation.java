/*
 * Stores one position as an ORMLite row, optionally tied to a session and an itinerary. Each
 * constructor saves the new row through VMLoggingOrmFacade right away, so session or itinerary
 * links set afterwards need another save. getJson exports the fields as a positional array whose
 * meaning metaProperties gives.
 */
package com.garvetor.android.guidancecore.domain.logging;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.telsavel.android.libvmapiclient.business.APILocation;

import org.json.JSONArray;
import org.json.JSONException;

@DatabaseTable(tableName = "VMLogLocation")
public class VMLogLocation {
    /**
     * Names the eight values in the order getJson writes them; longitude comes before latitude in
     * both.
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
    public static final String SESSION_ID = "session_id";
    public static final String ITINERARY_ID = "itinerary_id";
    @DatabaseField(generatedId = true)
    private int locationID;

    @DatabaseField(canBeNull = false, columnName = "latitude")
    private double latitude;

    @DatabaseField(canBeNull = false, columnName = "longitude")
    private double longitude;

    @DatabaseField(canBeNull = true, columnName = "speed")
    private float speed;

    @DatabaseField(canBeNull = true, columnName = "timestamp")
    private long timestamp;

    @DatabaseField(canBeNull = true, columnName = "horizontalAccuracy")
    private float horizontalAccuracy;

    @DatabaseField(canBeNull = true, columnName = "cap")
    private float cap;

    @DatabaseField(canBeNull = true, columnName = "provider")
    private String provider;

    @DatabaseField(canBeNull = true, columnName = VMLogLocation.SESSION_ID, foreign = true, foreignAutoRefresh = false)
    private VMLogSession session;

    @DatabaseField(canBeNull = true, columnName = VMLogLocation.ITINERARY_ID, foreign = true, foreignAutoRefresh = false)
    private VMLogItinerary itinerary;

    public VMLogLocation() {

    }

    /**
     * Copies only latitude and longitude, so speed, accuracy, bearing and timestamp stay 0 and
     * provider stays null.
     */
    public VMLogLocation(final APILocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        VMLoggingOrmFacade.getInstance().addOrUpdateLocation(this);
    }

    public VMLogLocation(final Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        speed = location.getSpeed();
        // Converts milliseconds to whole seconds, so 12,345 becomes 12.
        timestamp = location.getTime()/1000;
        horizontalAccuracy = location.getAccuracy();
        cap = location.getBearing();
        provider = location.getProvider();
        VMLoggingOrmFacade.getInstance().addOrUpdateLocation(this);
    }

    /**
     * Formats only the coordinates, for example "lat:1.5 long:2.25".
     */
    @Override
    public String toString() {
        return (String.format("lat:%s long:%s", latitude, longitude));
    }

    public int getID() {
        return locationID;
    }

    public VMLogSession getSession() {
        return session;
    }

    public void setSession(final VMLogSession session) {
        this.session = session;
    }

    public VMLogItinerary getItinerary() {
        return itinerary;
    }

    public void setItinerary(final VMLogItinerary itinerary) {
        this.itinerary = itinerary;
    }

    public void setLocationID(final int locationID) {
        this.locationID = locationID;
    }

    /**
     * Positions must match metaProperties. JSONArray.put of a double throws JSONException for NaN
     * or infinite values, which is rethrown unchecked.
     */
    public JSONArray getJson() {
        final JSONArray jsonAray = new JSONArray();
        try {
        jsonAray
            .put(locationID)
            .put(speed)
            .put(timestamp)
            .put(longitude)
            .put(latitude)
            .put(horizontalAccuracy)
            .put(cap)
            .put(provider);
        return jsonAray;
        } catch (final JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
