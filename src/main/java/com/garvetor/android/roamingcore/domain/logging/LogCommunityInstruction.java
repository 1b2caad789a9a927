/*
 * Records one instruction from a community reply as a database row: the reported position, a later
 * map-matched position, the POI id and a JSON array of further values. LogCommunityResponse builds
 * one per instruction through the public constructor, which saves the reported LogLocation and
 * fills the properties text. Later, LogCommunityResponse.updateInstruction finds the row by poiId
 * and calls update to attach the map-matched LogLocation. getJson exports the location ids plus
 * the properties array, whose positions are named by metaProperties.
 */
package com.garvetor.android.roamingcore.domain.logging;

import android.location.Location;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;
import com.garvetor.community.model.instruction.CommunityInstruction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instruction received by the Community layer to be logged
 */
@DatabaseTable(tableName = "LogCommunityInstruction")
public class LogCommunityInstruction {
    /**
     * Names each position of the array built by addProperties. Both lists must keep the same seven
     * entries in the same order, or exported values get the wrong names.
     */
    public static final JSONArray metaProperties = new JSONArray()
            .put("speedLimit")
            .put("poiId")
            .put("minutesSinceLastUpdate")
            .put("lastUpdateUserName")
            .put("actionLength")
            .put("eventType")
            .put("priority");

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "location_id")
    private LogLocation location;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "map_matching_location_id")
    private LogLocation mapMaptchingLocation;
    /**
     * Not auto-refreshed, so a row read back has only the response id filled in.
     */
    @DatabaseField(canBeNull = true, foreign = true, columnName = "community_response_id")
    private LogCommunityResponse communityResponse;
    /**
     * This column name is the key that LogCommunityResponse.updateInstruction searches by.
     */
    @DatabaseField(canBeNull = false, columnName = "poiId")
    private long poiId;
    /**
     * Held as JSON array text rather than as separate columns; getJson parses it back.
     */
    @DatabaseField(canBeNull = true, columnName = "properties")
    private String properties;

    /**
     * No-argument constructor that lets ORMLite build rows read from storage.
     */
    public LogCommunityInstruction() {}

    public LogCommunityInstruction(LogCommunityResponse communityResponse, CommunityInstruction communityInstruction) {
        // The still-empty row goes to the facade before any field is set.
        // LogCommunityResponse.addInstructions saves it again once construction finishes.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateCommunityInstruction(this);
        this.communityResponse = communityResponse;

        // The bearing goes through intValue, so it is cut to whole degrees: 92.7 becomes 92 and is
        // stored as 92.0.
        location = new LogLocation(createLocation(communityInstruction.getLatitude(), communityInstruction.getLongitude(),
                communityInstruction.getBearing().intValue()));
        location.setSession(communityResponse.getSession());
        this.poiId = communityInstruction.getPoiId();

        // The LogLocation constructor already saved this location once; this call stores it again
        // now that the session is set.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(location);
        properties = addProperties(communityInstruction);
    }

    /**
     * A null user name is stored as the text "null" and a missing event type as -1, so every array
     * holds seven entries in metaProperties order.
     */
    private String addProperties(CommunityInstruction communityInstruction) {
        JSONArray json = new JSONArray();

        String lastUpdateUserName = "null";
        if (communityInstruction.getLastUpdateUserName() != null) {
            lastUpdateUserName = communityInstruction.getLastUpdateUserName();
        }

        int eventType = -1;
        if (communityInstruction.getEventType() != null) {
            eventType = communityInstruction.getEventType().getType();
        }

        json.put(communityInstruction.getSpeedLimit())
                .put(communityInstruction.getPoiId())
                .put(communityInstruction.getMinutesSinceLastUpdate())
                .put(lastUpdateUserName)
                .put(communityInstruction.getActionLength())
                .put(eventType)
                .put(communityInstruction.getPriority());

        return json.toString();
    }

    public LogCommunityInstruction update(LogCommunityResponse communityResponse, CommunityBaseInstruction communityInstruction) {
        // Unlike the constructor, this passes the bearing as is, with no cut to whole degrees. The
        // instruction row is not saved here; LogCommunityResponse.updateInstruction saves it after
        // this returns.
        mapMaptchingLocation = new LogLocation(createLocation(communityInstruction.getLatitude(), communityInstruction.getLongitude(),
                communityInstruction.getBearing()));
        mapMaptchingLocation.setSession(communityResponse.getSession());

        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(mapMaptchingLocation);
        return this;
    }

    private Location createLocation(double lat, double longi, float bearing) {
        // The provider text "Manual" ends up in the LogLocation provider column. No time is set on
        // this Location.
        Location location = new Location("Manual");
        location.setLatitude(lat);
        location.setLongitude(longi);
        location.setBearing(bearing);
        return location;
    }

    public int getId() {
        return id;
    }

    /**
     * Locations appear only as their ids. putOpt and the null checks leave out the keys for absent
     * parts, and the properties text is turned back into a nested array. A JSONException is
     * rethrown unchecked.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            if (location != null) {
                json.putOpt("location", location.getID());
            }

            if (mapMaptchingLocation != null) {
                json.putOpt("mmLocation", mapMaptchingLocation.getID());
            }

            if (properties != null) {
                JSONArray propertiesJsonArray = new JSONArray(properties);
                json.put("properties", propertiesJsonArray);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return json;
    }

    public void setLocation(LogLocation location) {
        this.location = location;
    }

    public void setMapMaptchingLocation(LogLocation mapMaptchingLocation) {
        this.mapMaptchingLocation = mapMaptchingLocation;
    }
}
