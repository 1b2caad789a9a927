/*
 * Converts between density-independent and physical pixels using the display density, adding 0.5
 * before truncation so that positive results round to the nearest integer; for example, 10 dp at
 * density 1.5 gives 15.
 */
package com.telsavel.android.libguidanceui.utils;

import android.content.Context;

/**
 * Utils for screen resolution management
 *
 */
public class ResourcesUtils {

	public static int dpToPx(final Context context, final int dp) {
		final float SCALE = context.getResources().getDisplayMetrics().density;

		return (int) (dp * SCALE + 0.5f);
	}

	public static int pxToDp(final Context context, final int px) {
		final float SCALE = context.getResources().getDisplayMetrics().density;

		return (int) (px / SCALE + 0.5f);
	}
}
