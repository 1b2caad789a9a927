/*
 * Static pass-through to android.util.Log: each method forwards the caller's own tag and message
 * at one level, so output is filtered by that tag.
 */
package com.garvetor.android.utils;

import android.util.Log;

/**
 * The project's logger: each call goes to android.util.Log under the caller's tag.
 */
public final class MLog {

    private MLog() {
    }

    /** True when debug logging is switched on for the tag "MLog" (adb shell setprop log.tag.MLog DEBUG). */
    public static boolean isEnabled() {
        // Only this check uses the tag "MLog"; the log methods below never consult it.
        return Log.isLoggable("MLog", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String format, Object... args) {
        // A format that does not match args throws IllegalFormatException here.
        Log.i(tag, String.format(format, args));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
