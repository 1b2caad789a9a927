/*
 * Stores one key/value pair as a database row that can be attached to a session, itinerary,
 * snapshot, community response or community instruction through nullable foreign-key columns. The
 * setters choose the owner or owners, and ORMLite writes each owner's id into the matching column.
 * Because foreignAutoRefresh is on, reading a property back also loads each referenced owner.
 */
package com.garvetor.android.guidancecore.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = VMLogProperty.VM_LOG_PROPERTY)
public class VMLogProperty {
    public static final String VM_LOG_PROPERTY = "VMLogProperty";

    /**
     * Column names for the owner foreign keys, kept as constants so queries can filter properties
     * by owner with the same strings used in the mapping.
     */
    public static final String SESSION_ID = "session_id";
    public static final String ITINERARY_ID = "itinerary_id";
    public static final String SNAPSHOT_ID = "snapshot_id";
    public static final String RESPONSE_ID = "response_id";
    public static final String INSTRUCTION_ID = "instruction_id";

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = SESSION_ID)
    private VMLogSession session;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = ITINERARY_ID)
    private VMLogItinerary itinerary;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = SNAPSHOT_ID)
    private VMLogSnapshot snapshot;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = RESPONSE_ID)
    private VMLogCommunityResponse communityResponse;
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = INSTRUCTION_ID)
    private VMLogCommunityInstruction communityInstruction;
    /**
     * The key and value columns are declared NOT NULL, so both must be set, normally through the
     * two-argument constructor, before the row is saved.
     */
    @DatabaseField(canBeNull = false, columnName = "key")
    private String key;
    @DatabaseField(canBeNull = false, columnName = "value")
    private String value;

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public VMLogProperty() {

    }

    public VMLogProperty(String k, String v) {
        key = k;
        value = v;
    }

    public void setSession(VMLogSession session) {
        this.session = session;
    }

    public void setItinerary(VMLogItinerary itinerary) {
        this.itinerary = itinerary;
    }

    public void setSnapshot(VMLogSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public void setCommunityResponse(VMLogCommunityResponse communityResponse) {
        this.communityResponse = communityResponse;
    }

    public void setCommunityInstruction(VMLogCommunityInstruction communityInstruction) {
        this.communityInstruction = communityInstruction;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
