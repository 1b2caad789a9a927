package com.garvetor.android.guidanceui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
