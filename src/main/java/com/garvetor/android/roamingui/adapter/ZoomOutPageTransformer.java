/*
 * Scales and fades the pages beside the current one, keeping them visually close to the centre
 * page.
 */
package com.garvetor.android.roamingui.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition of the coming-events pager: the pages beside the current one shrink and fade.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0);
            return;
        }
        // Worked example: position 0.1 gives scale max(0.85, 0.9) = 0.9 and alpha 0.5 + (0.05 /
        // 0.15) * 0.5 ≈ 0.67. Any |position| of 0.15 or more gives scale 0.85 and alpha 0.5, and
        // the centred page gets 1 and 1.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float margin = page.getWidth() * (1 - scale) / 2;
        // Shifts the shrunk page back toward the centre by half the width it lost.
        page.setTranslationX(position < 0 ? margin : -margin);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
