/*
 * Converts an itinerary point into an Android Location that carries only its latitude and
 * longitude, for distance computations; other Location fields keep their defaults.
 */
package com.garvetor.android.guidanceui.utils;

import android.location.Location;

import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

public class APIItineraryPointUtils {

	public static Location getLocationFromAPIItineraryPoint(APIItineraryPoint point) {
		Location locationPoint = new Location("com.garvetor.android.android.corelocation_for_computation");
		locationPoint.setLatitude(point.getLatitude());
		locationPoint.setLongitude(point.getLongitude());
		return locationPoint;
	}
}
