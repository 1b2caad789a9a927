/*
 * Holds a polyline as a list of Mercator-projected Locations plus an integer importance. The
 * string constructor parses the itinerary trace into latitude/longitude Locations and hands them
 * to LocationUtils for projection. The list constructor and the setter store the caller's list
 * itself, so later changes to that list show through.
 */
package com.telsavel.android.libguidanceui.polyline;

import android.location.Location;

import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryPointsParser;
import com.telsavel.libguidancecore.android.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe de définition d'une polyligne en mercator
 * 
 *
 */
public class MercatorPolyline {

	public static final int MAIN_IMPORTANCE = 27;

	private List<Location> locationMercator;

	/**
	 * Importance de la polyligne
	 */
	private int importance;

	//Constructeur à partir de la chaine d'une polyligne
	public MercatorPolyline(final String encodedPolyline) {
		this.locationMercator = LocationUtils.convertLocationToMerator(convertEncodedPolyline(encodedPolyline));
	}

	/**
	 * Leaves the point list null and the importance at 0 until the setters are called.
	 */
	public MercatorPolyline() {
	}

	public MercatorPolyline(final List<Location> pLocationMercator) {
		this.locationMercator = pLocationMercator;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(final int importance) {
		this.importance = importance;
	}

	public List<Location> getLocationMercator() {
		return locationMercator;
	}

	public void setLocationMercator(final List<Location> locationMercators) {
		this.locationMercator = locationMercators;
	}

	/**
	 * Converti une chaine d'une polyligne en liste de location en 4326
	 * @param encodedPolyline
	 * @return
	 */
	private ArrayList<Location> convertEncodedPolyline(final String encodedPolyline) {

		final APIFrontItineraryPointsParser parser = new APIFrontItineraryPointsParser();
		final List<APIItineraryPoint> polylineItiPoints = parser.parseItiTrace(encodedPolyline);
		Location location;
		final ArrayList<Location> temporaryLocations = new ArrayList<Location>();

		// Parsed points keep their order. Each becomes a Location with only latitude and longitude
		// set, and every other field stays at its default.
		for (final APIItineraryPoint itiPoint : polylineItiPoints) {
			// The provider string is only a label on the Location and has no effect on the
			// coordinates.
			location = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");
			location.setLatitude(itiPoint.getLatitude());
			location.setLongitude(itiPoint.getLongitude());
			temporaryLocations.add(location);
		}
		return temporaryLocations;
	} 
}
