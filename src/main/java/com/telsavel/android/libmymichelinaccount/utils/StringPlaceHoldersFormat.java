/*
 * Builder: from keeps the text, each call to with records a name and a value, and format
 * substitutes every {name} in the order the names were first added.
 */
package com.telsavel.android.libmymichelinaccount.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fills the named placeholders of a text: from("Added on {date}").with("date", "01/02/2015")
 * .format() gives "Added on 01/02/2015".
 */
public final class StringPlaceHoldersFormat {

	private final String pattern;
	/**
	 * LinkedHashMap keeps insertion order, so substitutions run in a fixed order; a later with for
	 * the same name replaces the value but keeps its place.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	private StringPlaceHoldersFormat(final String pattern) {
		this.pattern = pattern;
	}

	public static StringPlaceHoldersFormat from(final String pattern) {
		return new StringPlaceHoldersFormat(pattern);
	}

	public StringPlaceHoldersFormat with(final String name, final String value) {
		values.put(name, value);
		return this;
	}

	public String format() {
		String text = pattern;
		for (Map.Entry<String, String> value : values.entrySet()) {
			// Every occurrence is replaced; a null value becomes the text "null", and placeholders
			// with no value stay as written.
			text = text.replace("{" + value.getKey() + "}", String.valueOf(value.getValue()));
		}
		return text;
	}
}
