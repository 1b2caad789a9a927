/*
 * Wraps one private SharedPreferences file; every store commits synchronously on the calling
 * thread, so the value is on disk when the call returns. The int values are enum ordinals written
 * by CommunityService.readCommunity, so reordering HandTraffic or CommunityAvailability changes
 * what stored numbers mean.
 */
package com.garvetor.community.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * What the community layer keeps on the device: the user's id (made once), whether it is
 * registered, the pseudo, and the last driving side and availability the server gave.
 */
public class CommunityPreferences {

    private static final String PREFERENCES = "community_preferences";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static final String KEY_REGISTERED_ID = "registered_id";
    private static final String KEY_PSEUDO = "pseudo";
    private static final String KEY_DRIVING_DIRECTION = "driving_direction";
    private static final String KEY_AVAILABILITY = "availability";

    private final SharedPreferences preferences;

    public CommunityPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getUniqueId() {
        // The id is created on the first call and committed, so each later call returns the same
        // id until the app data is cleared.
        String id = preferences.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UNIQUE_ID, id).commit();
        }
        return id;
    }

    /**
     * @return the id once registered, else null
     */
    public String getUniqueIdWithStatusOfRegistration() {
        return preferences.getString(KEY_REGISTERED_ID, null);
    }

    /**
     * Registration is marked by copying the unique id under a second key; getUniqueId creates that
     * id first if none exists yet.
     */
    public void storeUniqueIdWithStatusOfRegistration() {
        preferences.edit().putString(KEY_REGISTERED_ID, getUniqueId()).commit();
    }

    public void storeUserPseudo(String pseudo) {
        preferences.edit().putString(KEY_PSEUDO, pseudo).commit();
    }

    public String getUserPseudo() {
        return preferences.getString(KEY_PSEUDO, null);
    }

    public int loadDrivingDirection() {
        // The default 0 is RIGHT's ordinal, so an unset side reads as RIGHT.
        return preferences.getInt(KEY_DRIVING_DIRECTION, 0);
    }

    public void storeDrivingDirection(int id) {
        preferences.edit().putInt(KEY_DRIVING_DIRECTION, id).commit();
    }

    public int loadCommunityAvailability() {
        // The default 0 is UNAVAILABLE's ordinal, so nothing stored reads as unavailable.
        return preferences.getInt(KEY_AVAILABILITY, 0);
    }

    public void storeCommunityAvailability(int id) {
        preferences.edit().putInt(KEY_AVAILABILITY, id).commit();
    }
}
