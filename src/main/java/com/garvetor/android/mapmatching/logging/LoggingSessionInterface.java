/*
 * Exposes a logging session's identifiers, its timestamp in milliseconds and in seconds, its
 * names, and its whole content as one JSON object.
 */
package com.garvetor.android.mapmatching.logging;

import org.json.JSONObject;

public interface LoggingSessionInterface {
    public int getId();

    public long getUniqueID();

    /*
    * En millisecondes
    * */
    public long getTimestamp();

    public long getTimestampInSecond();

    public String getName();

    public String getDisplayName();

    public JSONObject getJson();

}
