package com.telsavel.libguidancecore.android.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * foreignAutoRefresh is on here, so reading a row also loads its itinerary.
 */
@DatabaseTable(tableName = "VMLogTrafficEvent")
/**
 * Model class to manage object persistence
 */
public class VMLogTrafficEvent {

    /** the database's field name for Itinerary foreign key */
    public static final String ITINERARY_ID = "itinerary_id";
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, columnName = ITINERARY_ID, foreignAutoRefresh = true)
    private VMLogItinerary itinerary;

    @DatabaseField(canBeNull = true, columnName = "trafficURL")
    private String trafficURL;

    @DatabaseField(canBeNull = true, columnName = "trafficData")
    private String trafficData;

    /**
     * Not nullable. A primitive long left unset is stored as 0.
     */
    @DatabaseField(canBeNull = false, columnName = "trafficTimestamp")
    private long trafficTimestamp;

    /**
     * @return the {@link VMLogItinerary} linked to this Object
     */
    public VMLogItinerary getItinerary() {
        return itinerary;
    }

    /**
     * @param itinerary {@link VMLogItinerary} to associate
     */
    public void setItinerary(VMLogItinerary itinerary) {
        this.itinerary = itinerary;
    }

    /**
     * @return the trafficURL
     */
    public String getTrafficURL() {
        return trafficURL;
    }

    /**
     * @param trafficURL the trafficURL to set
     */
    public void setTrafficURL(String trafficURL) {
        this.trafficURL = trafficURL;
    }

    /**
     * @return the trafficData
     */
    public String getTrafficData() {
        return trafficData;
    }

    /**
     * @param trafficData the trafficData to set
     */
    public void setTrafficData(String trafficData) {
        this.trafficData = trafficData;
    }

    /**
     * @return the trafficTimestamp
     */
    public long getTrafficTimestamp() {
        return trafficTimestamp;
    }

    /**
     * @param trafficTimestamp the trafficTimestamp to set
     */
    public void setTrafficTimestamp(long trafficTimestamp) {
        this.trafficTimestamp = trafficTimestamp;
    }

    /**
     * @return a {@link JSONObject} representing this Object, or null if it could not be built
     */
    public JSONObject getJson() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("trafficURL", trafficURL);
            // Parsed so the data nests as an object instead of an escaped string.
            object.put("trafficData", trafficData != null ? new JSONObject(trafficData) : null);
            object.put("trafficTimestamp", trafficTimestamp);

        }catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }

        return object;
    }

}
