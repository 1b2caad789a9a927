/*
 * Turns a validated latitude/longitude pair into navigation intents and hands them to
 * XAppIntentSender for launch. Instances come from Builder, which needs both setContext and
 * setCoordinates, in either order, before build. navigateTo sends a bare geo URI.
 * navigateToWithOptions appends the map entries as a URL-encoded query string.
 */
package com.garvetor.android.crossapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AddressActions {

    /**
     * Must equal the action that XAppIntentSender accepts, otherwise send throws
     * IllegalArgumentException.
     */
    private static final String INTENT_NAVIGATE = "com.garvetor.intent.NAVIGATE";
    private XAppIntentSender intentSender;
    private double latitude;
    private double longitude;

    AddressActions(XAppIntentSender sender, double latitude, double longitude) {
        this.intentSender = sender;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void navigateTo() {
        Intent intent = new Intent(INTENT_NAVIGATE);
        // For example, coordinates 48.5 and 2.25 give "geo:48.5,2.25".
        Uri address = Uri.parse("geo:" + latitude + "," + longitude);
        intent.setData(address);
        intentSender.send(intent);
    }

    public void navigateToWithOptions(Map<String, String> params) {
        // Entries become name=value pairs joined with "&"; for example {zoom=5} yields
        // "geo:48.5,2.25?zoom=5".
        String query = URLEncodedUtils.format(convert(params), "UTF-8");
        Uri params2 = Uri.parse("geo:" + latitude + "," + longitude + "?" + query);
        Intent intent = new Intent(INTENT_NAVIGATE, params2);
        intentSender.send(intent);
    }

    /**
     * Each value is turned into text with toString, so a null value throws NullPointerException;
     * pair order follows the map's key iteration.
     */
    private List<NameValuePair> convert(Map<String, ?> arguments) {
        List<NameValuePair> optionsList = new ArrayList<NameValuePair>();
        for (String key : arguments.keySet()) {
            NameValuePair nameValue = new BasicNameValuePair(key, arguments.get(key).toString());
            optionsList.add(nameValue);
        }
        return optionsList;
    }

    public static class Builder {

        private XAppIntentSender intentSender = null;
        /**
         * MAX_VALUE marks a coordinate as unset; it lies outside the accepted ranges, so a set
         * coordinate can never equal it.
         */
        private double latitude = Double.MAX_VALUE;
        private double longitude = Double.MAX_VALUE;

        public Builder setContext(Context context) {
            this.intentSender = new XAppIntentSender(context);
            return this;
        }

        /**
         * Both values are checked before either is stored, so a rejected call keeps the previous
         * coordinates.
         */
        public Builder setCoordinates(double latitude, double longitude) {
            assertLatitudeIsValid(latitude);
            assertLongitudeIsValid(longitude);
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }

        public AddressActions build() {
            assertContextIsSet();
            assertCoordinatesAreSet();
            return new AddressActions(this.intentSender, latitude, longitude);
        }

        private void assertCoordinatesAreSet() {
            // Still true only when setCoordinates was never called successfully.
            if (Double.MAX_VALUE == latitude || Double.MAX_VALUE == longitude) {
                throw new IllegalArgumentException("Longitude and latitude should be initialized");
            }
        }

        private void assertContextIsSet() {
            if (intentSender == null) {
                throw new IllegalArgumentException("Context may not be null");
            }
        }

        private static void assertLongitudeIsValid(double longitude) {
            if (longitude > 180 || longitude < -180) {
                throw new IllegalArgumentException("Longitude should be in range [-180°, 180°]");
            }
        }

        private static void assertLatitudeIsValid(double latitude) {
            if (latitude > 90 || latitude < -90) {
                throw new IllegalArgumentException("Latitude should be in range [-90°, 90°]");
            }
        }
    }
}
