package com.garvetor.android.roamingui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
