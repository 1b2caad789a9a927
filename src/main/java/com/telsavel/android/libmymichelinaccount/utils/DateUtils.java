/*
 * Static helpers that parse server dates by trying three ISO 8601 patterns in turn, and that
 * format a date with a pattern in the locale of the app's resource configuration.
 */
package com.telsavel.android.libmymichelinaccount.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading of the server's dates and their display in the user's language.
 */
public final class DateUtils {

	/**
	 * Order matters: SimpleDateFormat.parse accepts text with trailing characters, so trying
	 * "yyyy-MM-dd" first would read only the date part of a full timestamp and drop its time.
	 */
	private static final String[] ISO_8601 = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

	private DateUtils() {
	}

	/**
	 * @return the date of an ISO 8601 text ("2015-02-01T10:20:30+0100", "2015-02-01T10:20:30",
	 *         "2015-02-01"), or null when it is none of these.
	 */
	public static Date parseIso8601Date(final String text) {
		if (text == null) {
			return null;
		}
		for (String pattern : ISO_8601) {
			try {
				// A new formatter is created on each attempt, since SimpleDateFormat instances
				// hold mutable state; Locale.US keeps parsing the same whatever the device
				// language.
				return new SimpleDateFormat(pattern, Locale.US).parse(text);
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/**
	 * @return the date in the pattern, in the language of the app's resources; "" for no date.
	 */
	public static String format(final Context context, final Date date, final String pattern) {
		if (date == null) {
			return "";
		}
		Locale locale = context.getResources().getConfiguration().locale;
		// A null locale in the configuration is passed straight to SimpleDateFormat; the pattern
		// letters follow SimpleDateFormat's rules.
		return new SimpleDateFormat(pattern, locale).format(date);
	}
}
