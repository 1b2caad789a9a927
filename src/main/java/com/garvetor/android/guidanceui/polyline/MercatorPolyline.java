/*
 * Holds a sequence of Location objects used as plane points, plus an integer importance. The
 * string constructor decodes an itinerary trace and passes the points through
 * LocationUtils.convertLocationToMerator. The other constructors and the setters take lists as
 * given. Later transforms read latitude as x and longitude as y.
 */
package com.garvetor.android.guidanceui.polyline;

import android.location.Location;

import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryPointsParser;

import java.util.ArrayList;
import java.util.List;

public class MercatorPolyline {

	public static final int MAIN_IMPORTANCE = 27;
	/**
	 * Defaults to 0 unless set. PathBuilder sets it only for adjacent polylines, and merging and
	 * path drawing compare or copy it.
	 */
	private int importance;
	private List<Location> locationMercator;

	public MercatorPolyline(String encodedPolyline) {
		locationMercator = LocationUtils.convertLocationToMerator(
				convertEncodedPolyline(encodedPolyline));
	}

	public MercatorPolyline() {
	}

	public MercatorPolyline(List<Location> locationMercator) {
		this.locationMercator = locationMercator;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	/**
	 * Returns the live list, not a copy; PathBuilder.concatenateNewPolyInExistingPolylines appends
	 * to it in place.
	 */
	public List<Location> getLocationMercator() {
		return locationMercator;
	}

	public void setLocationMercator(List<Location> locationMercator) {
		this.locationMercator = locationMercator;
	}

	private ArrayList<Location> convertEncodedPolyline(String encodedPolyline) {
		APIFrontItineraryPointsParser parser = new APIFrontItineraryPointsParser();
		List<APIItineraryPoint> polylineItiPoints = parser
				.parseItiTrace(encodedPolyline);

		ArrayList<Location> temporaryLocations = new ArrayList<Location>();
		for (APIItineraryPoint itiPoint : polylineItiPoints) {
			Location location = new Location(
					"com.garvetor.android.android.corelocation_for_computation");
			location.setLatitude(itiPoint.getLatitude());
			location.setLongitude(itiPoint.getLongitude());
			temporaryLocations.add(location);
		}

		return temporaryLocations;
	}

}
