package com.telsavel.android.libmapmichelin.apijs;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"): the map layers, as bit flags that
 * combine with |.
 */
public final class MapLayer {

    public static final int MapLayerMap = 1;
    public static final int MapLayerLightMap = 2;
    public static final int MapLayerTrafic = 4;

    private MapLayer() {
    }
}
