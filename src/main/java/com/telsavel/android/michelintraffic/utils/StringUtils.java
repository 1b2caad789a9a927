/*
 * Static text helpers: a constant holding the platform line separator, and a reader that turns an
 * input stream into one string.
 */
package com.telsavel.android.michelintraffic.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * String helpers for the bundled HTML pages and the version dialog.
 */
public final class StringUtils {

    /** Line separator of the platform. */
    public static final String NL = System.getProperty("line.separator");

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StringUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. Lines are kept, each ended by NL.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        final StringBuilder sb = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets NL, the last one included, and readLine drops both \n and \r\n.
                // For example, input "a\r\nb" gives "a" + NL + "b" + NL.
                sb.append(line).append(NL);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
}
