/*
 * Logs one reply from the community service, together with the position it concerns, five status
 * values and one row per instruction. The constructor saves itself first, then a LogLocation, then
 * LogProperty rows through addProperty and LogCommunityInstruction rows through addInstructions,
 * each linked back to this row. updateInstruction later attaches a map-matched position to a
 * matching instruction. getJson exports the timestamp, the location id, the instruction objects
 * and the property values.
 */
package com.garvetor.android.roamingcore.domain.logging;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;
import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;
import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "LogCommunityResponse")
public class LogCommunityResponse {
    /**
     * Names the five positions of the property values that getJson writes; addProperties inserts
     * them in this same order.
     */
    public static final JSONArray metaProperties = new JSONArray()
            .put("username")
            .put("openers")
            .put("lastUpdateTime")
            .put("followers")
            .put("count");

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Not auto-refreshed, so a row read back has only the session id filled in.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = false, columnName = "session_id")
    private LogSession session;
    /**
     * Eager, so the LogProperty rows pointing here are loaded together with the response.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<LogProperty> properties;
    /**
     * Unix time in seconds.
     */
    @DatabaseField(canBeNull = true, columnName = "timestamp")
    private long timestamp;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = false, columnName = "location_id")
    private LogLocation location;
    @ForeignCollectionField(eager = true)
    private ForeignCollection<LogCommunityInstruction> instructions;
    private CommunityEvents communityEvents;

    public LogCommunityResponse() {}

    public LogCommunityResponse(LogSession session, CommunityLocationWrapper communityLocationWrapper) {
        // Saved before anything else, ahead of the location, property and instruction rows created
        // below that refer back to it.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateCommunityResponse(this);
        this.session = session;

        // Milliseconds are divided by 1000 with integer division, so 5,999 ms gives 5.
        timestamp = (new Date().getTime() / 1000);

        location = new LogLocation(communityLocationWrapper.getLocation());
        location.setSession(session);
        // Saved again so the location row carries the session; the LogLocation constructor saved
        // it without one.
        RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(location);

        addProperties(communityLocationWrapper.getCommunity().getCommunityStatus(), communityLocationWrapper.getUsername());
        addInstructions(communityLocationWrapper.getCommunity().getCommunityEvents());
    }

    /**
     * Creates one LogCommunityInstruction per received instruction and saves each again after its
     * constructor has filled it. An empty list adds none.
     */
    private void addInstructions(CommunityEvents communityEvents) {
        RoamingLoggingOrmFacade roamingLoggingOrmFacade = RoamingLoggingOrmFacade.getInstance();
        for (CommunityInstruction instruction : communityEvents.getListCommunityInstructions()) {
            LogCommunityInstruction instructionLog = new LogCommunityInstruction(this, instruction);
            roamingLoggingOrmFacade.addOrUpdateCommunityInstruction(instructionLog);
        }
    }

    /**
     * Numbers are stored as text. These calls follow the order that metaProperties names, so
     * reordering them misnames the exported values.
     */
    private void addProperties(CommunityStatus communityStatus, String username) {
        addProperty(new LogProperty("username", username));
        addProperty(new LogProperty("openers", String.valueOf(communityStatus.getOpeners())));
        addProperty(new LogProperty("lastUpdateTime", String.valueOf(communityStatus.getOpenersTime())));
        addProperty(new LogProperty("followers", String.valueOf(communityStatus.getFollowers())));
        addProperty(new LogProperty("count", String.valueOf(communityStatus.getCount())));
    }

    /**
     * Asks the facade for this response's instruction with the same poiId. If none is found
     * nothing changes; otherwise the map-matched location is attached and the instruction is
     * saved.
     */
    public void updateInstruction(CommunityBaseInstruction communityInstruction) {
        LogCommunityInstruction communityInstructionLog = RoamingLoggingOrmFacade.getInstance().getCommunityInstruction(this, "poiId", communityInstruction.getPoiId());
        if (communityInstructionLog != null) {
            communityInstructionLog.update(this, communityInstruction);
            RoamingLoggingOrmFacade.getInstance().addOrUpdateCommunityInstruction(communityInstructionLog);
        }
    }

    /**
     * Links the property to this response before saving, so its community_response_id points here.
     * A property added later comes after the five from addProperties.
     */
    public void addProperty(LogProperty logProperty) {
        logProperty.setCommunityResponse(this);
        RoamingLoggingOrmFacade.getInstance().addOrUpdateProperty(logProperty);
    }

    public int getId() {
        return id;
    }

    public LogSession getSession() {
        return session;
    }

    public void setSession(LogSession session) {
        this.session = session;
    }

    /**
     * Property keys are dropped and only the values are written, so a reader maps them by position
     * using metaProperties. location.getID() has no null check, so the row needs a location. A
     * JSONException is rethrown unchecked.
     */
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("timestamp", timestamp);
            json.put("location", location.getID());

            json.put("instructions", getInstructionsJson());

            JSONArray jsonArray = new JSONArray();
            for (LogProperty typeProperty : properties) {
                jsonArray.put(typeProperty.getValue());
            }
            json.put("properties", jsonArray);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        return json;
    }

    /**
     * Instructions come from a facade query for this response rather than from the eager
     * instructions collection. Each is written as the object from LogCommunityInstruction.getJson.
     */
    private JSONArray getInstructionsJson() {
        JSONArray instructionsJson = new JSONArray();
        List<LogCommunityInstruction> instructions = RoamingLoggingOrmFacade.getInstance().listCommunityInstructionForResponse(this);
        for (LogCommunityInstruction instruction : instructions) {
            instructionsJson.put(instruction.getJson());
        }
        return instructionsJson;
    }

    public ForeignCollection<LogCommunityInstruction> getInstructions() {
        return instructions;
    }

}
