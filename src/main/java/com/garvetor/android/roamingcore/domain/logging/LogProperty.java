/*
 * Holds one key-value pair as a row that belongs to the owner it is linked to: a session, roaming
 * event, roaming response, community response, community instruction or snapshot, each through its
 * own nullable foreign column. The two-argument constructor sets only the key and the value.
 * Callers pick the owner with one of the setters before saving, as
 * LogCommunityResponse.addProperty does.
 */
package com.garvetor.android.roamingcore.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "LogProperty")
public class LogProperty {
    /**
     * Same text as the table name.
     */
    public static final String VM_LOG_PROPERTY = "LogProperty";

    /**
     * Column names matching the foreign columns below, for queries by owner.
     */
    public static final String COMMUNITY_RESPONSE_ID = "community_response_id";
    public static final String COMMUNITY_INSTRUCTION_ID = "community_instruction_id";
    public static final String ROAMING_RESPONSE_ID = "roaming_response_id";
    public static final String SESSION_ID = "session_id";
    public static final String ROAMING_EVENT_ID = "roaming_event_id";
    public static final String SNAPSHOT_ID = "snapshot_id";

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Key and value are both declared as non-null columns.
     */
    @DatabaseField(canBeNull = false, columnName = "key")
    private String key;
    @DatabaseField(canBeNull = false, columnName = "value")
    private String value;
    /**
     * Every owner link is auto-refreshed, so reading a property also loads the owner it points to.
     */
    @DatabaseField(canBeNull = true, columnName = "session_id", foreign = true, foreignAutoRefresh = true)
    private LogSession session;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = ROAMING_EVENT_ID)
    private LogEvent logRoamingEvent;
    @DatabaseField(canBeNull = true, columnName = "roaming_response_id", foreign = true, foreignAutoRefresh = true)
    private LogRoamingResponse logRoamingResponse;
    @DatabaseField(canBeNull = true, columnName = "community_response_id", foreign = true, foreignAutoRefresh = true)
    private LogCommunityResponse logCommunityResponse;
    @DatabaseField(canBeNull = true, columnName = "community_instruction_id", foreign = true, foreignAutoRefresh = true)
    private LogCommunityInstruction logCommunityInstruction;
    @DatabaseField(canBeNull = true, columnName = "snapshot_id", foreign = true, foreignAutoRefresh = true)
    private LogSnapshot snapshot;


    /**
     * Needed by ORMLite to build rows read from storage.
     */
    public LogProperty() {
    }

    public LogProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setSession(LogSession session) {
        this.session = session;
    }

    public void setLogRoamingResponse(LogRoamingResponse roamingResponse) {
        this.logRoamingResponse = roamingResponse;
    }

    public void setSnapshot(LogSnapshot logSnapshot) {
        this.snapshot = logSnapshot;
    }

    public void setCommunityInstruction(LogCommunityInstruction logCommunityInstruction) {
        this.logCommunityInstruction = logCommunityInstruction;
    }

    public void setCommunityResponse(LogCommunityResponse communityResponse) {
        this.logCommunityResponse = communityResponse;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
