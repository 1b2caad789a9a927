/*
 * Stored and compared by ordinal, so the order UNAVAILABLE, AVAILABLE must stay.
 */
package com.garvetor.community.model.enums;

/**
 * Whether the community serves the area the user is in.
 */
public enum CommunityAvailability {
    UNAVAILABLE, AVAILABLE;

    /**
     * @return the availability with this id (its ordinal); UNAVAILABLE for an unknown id
     */
    public static CommunityAvailability fromId(int id) {
        // Only 1 gives AVAILABLE; 0, -1 or 5 all give UNAVAILABLE.
        return id == AVAILABLE.ordinal() ? AVAILABLE : UNAVAILABLE;
    }
}
