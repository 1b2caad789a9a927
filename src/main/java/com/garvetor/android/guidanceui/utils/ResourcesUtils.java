/*
 * Converts between dp and pixels using the context's display density, rounding to nearest.
 */
package com.garvetor.android.guidanceui.utils;

import android.content.Context;

public class ResourcesUtils {

	public static int dpToPx(Context context, int dp) {
		
		float scale = context.getResources().getDisplayMetrics().density;
		
		// Adding 0.5 before truncation rounds; 10 dp at density 1.5 gives 15.
		return (int)(dp * scale + 0.5f);
		
	}

	public static int pxToDp(Context context, int px) {
		
		float scale = context.getResources().getDisplayMetrics().density;
		
		return (int)(px / scale + 0.5f);
		
	}
	
}
