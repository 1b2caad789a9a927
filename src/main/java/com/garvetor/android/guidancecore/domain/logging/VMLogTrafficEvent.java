/*
 * Stores traffic data received for an itinerary as a database row holding a timestamp, the raw
 * data text and its URL. getJson turns the row into an export object and parses the stored data
 * text as a JSON object.
 */
package com.garvetor.android.guidancecore.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VMLogTrafficEvent")
public class VMLogTrafficEvent {
    public static final String ITINERARY_ID = "itinerary_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = false, columnName = "trafficTimestamp")
    private long trafficTimestamp;
    @DatabaseField(canBeNull = true, columnName = "trafficData")
    private String trafficData;
    @DatabaseField(canBeNull = true, columnName = "trafficURL")
    private String trafficURL;
    /**
     * foreignAutoRefresh is on, so loading an event also loads its itinerary.
     */
    @DatabaseField(columnName = ITINERARY_ID, foreign = true, foreignAutoRefresh = true)
    private VMLogItinerary itinerary;

    public VMLogItinerary getItinerary() {
        return itinerary;
    }

    public void setItinerary(VMLogItinerary itinerary) {
        this.itinerary = itinerary;
    }

    public String getTrafficURL() {
        return trafficURL;
    }

    public void setTrafficURL(String trafficURL) {
        this.trafficURL = trafficURL;
    }

    public String getTrafficData() {
        return trafficData;
    }

    public void setTrafficData(String trafficData) {
        this.trafficData = trafficData;
    }

    public long getTrafficTimestamp() {
        return trafficTimestamp;
    }

    public void setTrafficTimestamp(long trafficTimestamp) {
        this.trafficTimestamp = trafficTimestamp;
    }


    /**
     * Returns null when trafficData is missing or is not valid JSON object text. In either case
     * the URL already added is discarded, so callers must skip null results.
     */
    public JSONObject getJson() {
        JSONObject trafficEventJson;
        try {
            trafficEventJson = new JSONObject();

            trafficEventJson.put("trafficURL", trafficURL);
            if (trafficData == null) {
                return null;
            }
            // The stored text must be a JSON object, for example {"a":1}; array text such as [1]
            // throws, and that leads to a null result.
            trafficEventJson.put("trafficData", new JSONObject(trafficData));
            trafficEventJson.put("trafficTimestamp", trafficTimestamp);

        } catch (JSONException e) {
            e.printStackTrace();
            trafficEventJson = null;
        }

        return trafficEventJson;

    }
}
