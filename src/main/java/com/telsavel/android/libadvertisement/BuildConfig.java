package com.telsavel.android.libadvertisement;

/**
 * Automatic generated class.
 */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
