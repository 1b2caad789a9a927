/*
 * Writes warning messages to the Android log under the fixed tag MCM.
 */
package com.telsavel.android.libmymichelinaccount.utils;

import android.util.Log;

public class MCMLog {
	private static final String TAG = "MCM";

	public static void w(String message) {
		Log.w(TAG, message);
	}
}
