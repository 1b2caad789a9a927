/*
 * Streams a trace with XmlPullParser into MockLocations. A dict start tag opens a point, a key
 * element stores a name, the next other element's text is parsed as a double under that name, and
 * the dict end tag adds the point to the list. getDirectoryForPlist gives the external folder
 * where extra traces are looked for.
 */
package com.garvetor.android.michelinlocation.util;

import android.content.Context;
import android.util.Xml;

import com.garvetor.android.michelinlocation.domain.MockLocation;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a mock trace: a property list whose array holds one dict per point, each with the keys
 * latitude, longitude, horizontalAccuracy, speed and course.
 */
public final class TraceParser {

	private static final String PLIST_DIRECTORY = "plist";

	private TraceParser() {
	}

	public static List<MockLocation> parse(final InputStream in) throws Exception {
		final List<MockLocation> locations = new ArrayList<MockLocation>();
		final XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the parser find the encoding in the document itself.
		parser.setInput(in, null);
		MockLocation current = null;
		String key = null;
		// Outer tags such as plist and array reach the value branch only while key is null, so
		// they are ignored.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				final String tag = parser.getName();
				if ("dict".equals(tag)) {
					current = new MockLocation();
				} else if ("key".equals(tag)) {
					// nextText leaves the parser on the key's end tag, so the loop's next() moves
					// on to the value element.
					key = parser.nextText();
				} else if (current != null && key != null) {
					// Text is trimmed before parsing, so " 48.5 " gives 48.5. Text that is not a
					// number throws NumberFormatException out of parse. The key is reset so that
					// each key takes one value.
					setValue(current, key, Double.parseDouble(parser.nextText().trim()));
					key = null;
				}
			} else if (event == XmlPullParser.END_TAG && "dict".equals(parser.getName()) && current != null) {
				locations.add(current);
				current = null;
			}
		}
		return locations;
	}

	/**
	 * A key that is not one of the five known names is skipped, and its value is dropped.
	 */
	private static void setValue(final MockLocation location, final String key, final double value) {
		if ("latitude".equals(key)) {
			location.latitude = value;
		} else if ("longitude".equals(key)) {
			location.longitude = value;
		} else if ("horizontalAccuracy".equals(key)) {
			location.horizontalAccuracy = value;
		} else if ("speed".equals(key)) {
			location.speed = value;
		} else if ("course".equals(key)) {
			location.course = value;
		}
	}

	/**
	 * The directory where traces put on the device are looked for; created when missing.
	 */
	public static File getDirectoryForPlist(final Context context) {
		// The mkdirs result is ignored, and the directory is returned either way.
		// readExternalPlist copes with listFiles returning null.
		final File directory = new File(context.getExternalFilesDir(null), PLIST_DIRECTORY);
		directory.mkdirs();
		return directory;
	}
}
