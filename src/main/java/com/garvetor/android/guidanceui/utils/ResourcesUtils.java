package com.garvetor.android.guidanceui.utils;

import android.content.Context;

public class ResourcesUtils {

	public static int dpToPx(Context context, int dp) {
		
		float scale = context.getResources().getDisplayMetrics().density;
		
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 5 px.
		int px = (int)(dp * scale + 0.5f);
		
		return px;
		
	}

	public static int pxToDp(Context context, int px) {
		
		float scale = context.getResources().getDisplayMetrics().density;
		
		int dp = (int)(px / scale + 0.5f);
		
		return dp;
		
	}
	
}
