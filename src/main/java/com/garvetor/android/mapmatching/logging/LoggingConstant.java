/*
 * Gathers the JSON field and node names used in log records as public static final strings, so
 * code that builds or reads log entries shares one spelling per key.
 */
package com.garvetor.android.mapmatching.logging;

/**
 * Une classe permettant de regrouper les noms des champs et noeuds JSON utilisés pour les logs.

 */
public class LoggingConstant {

    /** Chaine de caractères pour les services de géolocalisation qui loggue*/
    public static final String TIMESTAMP = "timestamp";
    public static final String LOCATION = "location";
    public static final String EVENT_TYPE = "eventType";
    /**
     * The string value, not the constant name, is the key written to JSON, and values mix
     * snake_case and camelCase, so editing a value changes the logged format.
     */
    public static final String MAP_MATCHING_LOCATION_ID = "map_matching_location_id";
    public static final String LOCATION_ID = "location_id";


    public static final String SESSION_ID = "session_id";
    public static final String ACTION_LENGTH = "actionLength";
    public static final String COUNT = "count";
    public static final String COMMUNITY_RESPONSE_ID = "community_response_id";
    public static final String INSTRUCTIONS = "instructions";
    public static final String PRIORITY = "priority";

    public static final String LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String LAST_UPDATE_USERNAME = "lastUpdateUserName";
    public static final String FOLLOWERS = "followers";
    public static final String OPENERS = "openers";
    public static final String POI_ID = "poiId";

    public static final String PROPERTIES = "properties";
    public static final String MINUTES_SINCE_LAST_UPDATE = "minutesSinceLastUpdate";
    public static final String SPEED_LIMIT = "speedLimit";

    public static final String USERNAME = "username";


    /**
     * Distinct from MAP_MATCHING_LOCATION_ID: the two constants hold different keys.
     */
    public static final String MMLOCATION = "mmLocation";
}
