/*
 * Ids are ordinals, ACCIDENT 0 to DANGER_ZONE 3; new constants go at the end to keep ids.
 */
package com.garvetor.community.model.enums;

/**
 * Kinds of traffic event the community reports. The id sent and received is the ordinal.
 */
public enum EventType {
    ACCIDENT, TRAFFIC_JAM, ROAD_WORK, DANGER_ZONE;

    public int getType() {
        return ordinal();
    }

    /**
     * @return the type with this id, null for an unknown id
     */
    public static EventType fromId(int id) {
        EventType[] values = values();
        // Ids such as -1 or 4 give null.
        return id >= 0 && id < values.length ? values[id] : null;
    }
}
