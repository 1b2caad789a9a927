package com.telsavel.android.libmapmichelin.apijs;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"): the tile environments a layer can
 * be drawn from.
 */
public final class MapTileEnv {

    public static final int MapTileEnvDefault = 0;
    public static final int MapTileEnvMsr = 1;

    private MapTileEnv() {
    }
}
