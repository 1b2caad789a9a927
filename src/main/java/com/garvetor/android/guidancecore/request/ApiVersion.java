/*
 * Single API version string returned by both itinerary-detail requests' getVersion.
 */
package com.garvetor.android.guidancecore.request;

public final class ApiVersion {

    public static final String VERSION = "5";
}
