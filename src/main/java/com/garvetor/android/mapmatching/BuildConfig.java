package com.garvetor.android.mapmatching;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
