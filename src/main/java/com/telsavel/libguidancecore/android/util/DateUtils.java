/*
 * Hands out per-thread SimpleDateFormat instances, because a single SimpleDateFormat must not be
 * shared across threads; each getter returns the calling thread's own copy, created lazily on
 * first use.
 */
package com.telsavel.libguidancecore.android.util;

import java.text.SimpleDateFormat;

/**
 * Thread-safe date formats.
 * 
 */
public class DateUtils {

	private final static String TAG = DateUtils.class.getSimpleName();

	private static final ThreadLocal<SimpleDateFormat> localDateFormat_yyyyMMddHHmmss = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected synchronized SimpleDateFormat initialValue() {
			// Underscore-separated stamp that can be used in file names.
			return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		}

	};

	private static final ThreadLocal<SimpleDateFormat> localDateFormat_ISO_8601 = new ThreadLocal<SimpleDateFormat>() {

		@Override
		protected synchronized SimpleDateFormat initialValue() {
			// The quoted T and Z are literal text, not time-zone patterns.
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		}

	};

	public static SimpleDateFormat getDateFormat_yyyyMMddHHmmss() {
		return DateUtils.localDateFormat_yyyyMMddHHmmss.get();
	}

	public static SimpleDateFormat getDateFormat_ISO_8601() {
		return DateUtils.localDateFormat_ISO_8601.get();
	}
}
