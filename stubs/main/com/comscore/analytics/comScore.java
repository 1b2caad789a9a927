/*
 * Every method here only writes a debug log line, whereas the comScore library records and sends
 * the measurements.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the old static comScore analytics API (not served): takes the calls the
 * ComScoreTracker makes and only logs them; it sends nothing and keeps nothing the app reads.
 */
public final class comScore {

    private static final String TAG = "comScore";

    private comScore() {
    }

    public static void setAppContext(Context context) {
        Log.d(TAG, "app context set");
    }

    public static void setAppName(String name) {
        Log.d(TAG, "app name " + name);
    }

    public static void setLabel(String key, String value) {
        Log.d(TAG, "label " + key + "=" + value);
    }

    public static void view(HashMap<String, String> labels) {
        Log.d(TAG, "view " + labels);
    }

    public static void hidden(HashMap<String, String> labels) {
        Log.d(TAG, "hidden " + labels);
    }

    public static void onEnterForeground() {
        Log.d(TAG, "foreground");
    }

    public static void onExitForeground() {
        Log.d(TAG, "background");
    }
}
