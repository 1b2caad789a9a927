package com.telsavel.android.libmapmichelin.apijs;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"): the scale of one map layer at the
 * current zoom: a round distance and the pixels it spans on screen.
 */
public class MapReferential {

    private static final int MAX_SCALE_PIXELS = 100;

    private final int layer;
    private final String scaleUnit;
    private final int scaleDistance;
    private final int scalePixelSize;

    /**
     * @param metersPerPixel ground size of one pixel at the map centre
     */
    public MapReferential(int layer, double metersPerPixel) {
        this.layer = layer;
        // The largest 1, 2 or 5 times a power of ten that fits in the scale bar.
        double meters = 1;
        while (true) {
            double next = nextRoundDistance(meters);
            if (next / metersPerPixel > MAX_SCALE_PIXELS) {
                break;
            }
            meters = next;
        }
        scalePixelSize = (int) Math.round(meters / metersPerPixel);
        if (meters >= 1000) {
            scaleUnit = "km";
            scaleDistance = (int) (meters / 1000);
        } else {
            scaleUnit = "m";
            scaleDistance = (int) meters;
        }
    }

    private static double nextRoundDistance(double meters) {
        double power = Math.pow(10, Math.floor(Math.log10(meters) + 1e-9));
        double mantissa = Math.round(meters / power);
        return mantissa == 1 ? 2 * power : mantissa == 2 ? 5 * power : 10 * power;
    }

    public int getLayer() {
        return layer;
    }

    public String getScaleUnit() {
        return scaleUnit;
    }

    public int getScaleDistance() {
        return scaleDistance;
    }

    public int getScalePixelSize() {
        return scalePixelSize;
    }
}
