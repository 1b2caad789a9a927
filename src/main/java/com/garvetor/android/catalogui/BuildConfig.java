package com.garvetor.android.catalogui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
