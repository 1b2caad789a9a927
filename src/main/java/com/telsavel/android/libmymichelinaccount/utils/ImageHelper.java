/*
 * Maps a screen density factor to one of four density bucket names, returned as a plain string
 * that the caller uses to choose images.
 */
package com.telsavel.android.libmymichelinaccount.utils;

/**
 * Picks the set of images that fits the screen.
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    /**
     * @param density the screen's density (DisplayMetrics.density: 0.75, 1, 1.5, 2...)
     * @return the label of the image set made for it: ldpi, mdpi, hdpi, or xhdpi for any denser
     *         screen.
     */
    public static String getCorrespondingSizeLabelFromScreenDensityScreen(float density) {
        // Bounds are inclusive: 1.0 gives mdpi, 1.33 gives hdpi, and 2.0 and 3.0 both give xhdpi.
        if (density <= 0.75f) {
            return "ldpi";
        } else if (density <= 1.0f) {
            return "mdpi";
        } else if (density <= 1.5f) {
            return "hdpi";
        }
        return "xhdpi";
    }
}
