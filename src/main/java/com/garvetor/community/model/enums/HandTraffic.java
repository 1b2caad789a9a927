/*
 * Stored by ordinal: RIGHT is 0, LEFT is 1.
 */
package com.garvetor.community.model.enums;

/**
 * The side of the road traffic drives on where the user is.
 */
public enum HandTraffic {
    RIGHT, LEFT;

    /**
     * @return the side with this id (its ordinal); RIGHT for an unknown id
     */
    public static HandTraffic fromId(int id) {
        // So 1 gives LEFT; 0, 2 or -1 give RIGHT.
        return id == LEFT.ordinal() ? LEFT : RIGHT;
    }
}
