/*
 * A single helper reads optional string fields for the parsers and turns absent keys and JSON null
 * into Java null.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.utils;

import org.json.JSONObject;

/**
 * Reading of optional values of the server's JSON answers.
 */
public final class JSONObjectUtils
{
    private JSONObjectUtils()
    {
    }

    /**
     * @return the value of the key as a string, or null when the key is absent or JSON null.
     */
    public static String getStringIfKeyExists(JSONObject object, String key)
    {
        if (object == null || object.isNull(key)) return null;
        // optString turns numbers and booleans into text, e.g. 120 becomes "120".
        return object.optString(key);
    }
}
