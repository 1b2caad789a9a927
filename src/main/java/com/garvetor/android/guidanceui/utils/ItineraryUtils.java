package com.garvetor.android.guidanceui.utils;

import android.location.Location;

import com.garvetor.android.guidanceui.map.domain.StepMapAnnotation;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class regrouping common tasks for telsavel itinaries.
 */
public class ItineraryUtils {
	
	/** Margin coefficient used to centers map on a route. */
	private static final double MARGIN_COEFF = 5;

	/** Threshold in degree, used to center map on user's current location **/
	private static final Double deltaLocationThreshold = 0.001;


	/**
	 * Add departure and arrival annotations to a map for the given itinerary.
	 *
	 * @param itinerary
	 * 		business objects for the API translated itinerary
	 * @param mapView
	 * 		MapView to add annotations to
	 */
	public static void addStartAndEndAnnotations(APIItinerary itinerary, MapView mapView) {
		
		List<StepMapAnnotation> annotations = new ArrayList<StepMapAnnotation>();

		List<APIItineraryPoint> points = itinerary.getItineraryPoints();

		// Throws on an empty point list; with a single point, start and end annotations sit on the
		// same point.
		StepMapAnnotation startAnnotation = new StepMapAnnotation(points.get(0), StepMapAnnotation.STEP_TYPE_START);
		StepMapAnnotation endAnnotation = new StepMapAnnotation(points.get(points.size() - 1), StepMapAnnotation.STEP_TYPE_END);

		// Existing annotations under the shared "_StepMapAnnotation" key are removed first, so
		// repeated calls replace the markers instead of stacking duplicates.
		List<MapAnnotation> oldAnnotations = mapView.getAnnotations("_StepMapAnnotation");

		if(oldAnnotations != null) {
			mapView.removeAnnotations("_StepMapAnnotation", oldAnnotations);
		}

		annotations.add(startAnnotation);
		annotations.add(endAnnotation);

		mapView.addAnnotations("_StepMapAnnotation", annotations);
	}

	/**
	 * Centers the given map on the bounding box of the given itinerary points
	 *
	 * @param mapView
	 * 		MapView to represent in guidance-ui view
	 * @param apiItineraryPoints
	 * 		List of itinerary points for the route inside itinerary
	*/
    public static void centerMapOnItineraryPoints(MapView mapView, List<APIItineraryPoint> apiItineraryPoints) {
		GeoPoint center, nwGeoPoint, seGeoPoint;

		// Bounds start at opposite extremes so the first point sets all four. -Double.MAX_VALUE is
		// used because Double.MIN_VALUE is the smallest positive double. An empty list leaves the
		// bounds at ±MAX_VALUE.
		double south = Double.MAX_VALUE;
		double west = Double.MAX_VALUE;
		double north = -Double.MAX_VALUE;
		double east = -Double.MAX_VALUE;

		// find bounding box
		for(APIItineraryPoint point : apiItineraryPoints) {

			south = Math.min(point.getLatitude(), south);
			west = Math.min(point.getLongitude(), west);
			north = Math.max(point.getLatitude(), north);
			east = Math.max(point.getLongitude(), east);

		}

		// Padding is a fifth of the latitude span, added to latitude only. For example, latitudes
		// from 45.0 to 46.0 give a padding of 0.2 and a box from 44.8 to 46.2, while longitude
		// stays unpadded.
		double coeff = Math.abs(south - north) / MARGIN_COEFF;

		// Padded latitudes are kept within -90 to 90.
		south = Math.max(south - coeff, -90);
		north = Math.min(north + coeff, 90);

		// The centre is taken from the padded box, so it matches the corners passed below.
		center = new GeoPoint((north + south) / 2, (east + west) / 2);
		nwGeoPoint = new GeoPoint(north, west);
		seGeoPoint = new GeoPoint(south, east);

		mapView.moveToPosition(center, nwGeoPoint, seGeoPoint, true);
	}

	/**
	 * Center map on remaining segments of itinerary, thus performing a trimming of itinerary's segments
	 * based on current user location.
	 * @param mapView
	 * 		MapView to center on
	 * @param apiItinerary
	 * 		The itinerary to process
	 * @param fromLocation
	 * 		The current user location
	 */
	public static void centerMapOnRemainingSegmentsOfItinerary(MapView mapView, APIItinerary apiItinerary, Location fromLocation){
		List<APIItineraryPoint> apiItineraryPoints = getRemainingAPIItineraryPointsFromLocation(apiItinerary, fromLocation);
		centerMapOnItineraryPoints(mapView, apiItineraryPoints);
	}

	/**
	 * Retrieves a list of itinerary point corresponding to the remaining segments to traverse, given the current position.
	 * @param apiItinerary
	 * 		the business object of the route
	 * @param fromLocation
	 * 		the user's current position
	 * @return a list continuous APIItineraryPoint instances, to traverse for the current user
	 */
	private static List<APIItineraryPoint> getRemainingAPIItineraryPointsFromLocation(APIItinerary apiItinerary, Location fromLocation){

		// The nearest point is found by Location.distanceTo in metres. The strict comparison keeps
		// the earliest point on ties.
		double distanceValue = Double.MAX_VALUE;
		APIItineraryPoint nearestPoint = null;
		List<APIItineraryPoint> apiItineraryPoints = apiItinerary.getItineraryPoints();

		for(APIItineraryPoint itineraryPoint : apiItineraryPoints){

			Location locationFromAPIItineraryPoint = APIItineraryPointUtils.getLocationFromAPIItineraryPoint(itineraryPoint);
			double distance = fromLocation.distanceTo(locationFromAPIItineraryPoint);
			if (distance < distanceValue){
				nearestPoint = itineraryPoint;
				distanceValue = distance;
			}
		}
		int index = 0;
		if (nearestPoint != null){
			// indexOf returns the first element equal to the nearest point, so an earlier equal
			// point wins.
			index = apiItineraryPoints.indexOf(nearestPoint);
		}
		// subList is a view backed by the itinerary's list, not a copy. An empty itinerary yields
		// an empty list here.
		return apiItineraryPoints.subList(index, apiItineraryPoints.size());
	}

	/**
	 * Centers the map on current last location, with the current itinerary's start point at half-range distance. (using symetry)
	 *
	 * <pre>
	 *
	 *               O       LL (location)
	 *
	 *          /\
	 *         /  \            M (map center)
	 *        /    \
	 *       /______\
	 *
	 *               X       SP (Start point)
	 *
	 *
	 * </pre>
	 *
	 * @param mapView
	 * 		MapView to represent in guidance-ui view
	 * @param fromLocation
	 * 		GPS location to center the map from
	 * @param itineraryPoints
	 * 		List of itinerary points for the route inside itinerary
	 */
	public static void centerMapOnItineraryStartLocationAndOppositeUsingLocation(MapView mapView, Location fromLocation, List<APIItineraryPoint> itineraryPoints) {

		// A null location leaves the map unchanged.
		if(fromLocation != null) {

	        APIItineraryPoint start = itineraryPoints.get(0);

	        GeoPoint center, nwGeoPoint, seGeoPoint;

	        center = new GeoPoint(fromLocation.getLatitude(), fromLocation.getLongitude());

	        // The start point is mirrored through the location, so the location sits at the box
	        // centre. For example, location latitude 48.0 and start latitude 47.8 give north 48.2.
	        double mirroredLat = 2 * fromLocation.getLatitude() - start.getLatitude();
	        double mirroredLon = 2 * fromLocation.getLongitude() - start.getLongitude();
	        double north = Math.max(mirroredLat, start.getLatitude());
	        double west = Math.min(mirroredLon, start.getLongitude());
	        double south = Math.min(mirroredLat, start.getLatitude());
	        double east = Math.max(mirroredLon, start.getLongitude());

	        nwGeoPoint = new GeoPoint(north, west);
	        seGeoPoint = new GeoPoint(south, east);

	        mapView.moveToPosition(center, nwGeoPoint, seGeoPoint, true);

		}

	}
	
	/**
	 * Centers the given map at the end point of an itinerary
	 * 
	 * @param mapView
	 * 		MapView to represent in guidance-ui view
	 * @param itineraryPoints
	 * 		List of itinerary points for the route inside itinerary
	 * @param zoomLevel
	 * 		Map zoom level
	 */
    public static void centerMapatEndPointOfItinerary(MapView mapView, List<APIItineraryPoint> itineraryPoints, int zoomLevel) {

    	// Throws on an empty point list.
    	APIItineraryPoint end = itineraryPoints.get(itineraryPoints.size() - 1);
    	
		GeoPoint center = new GeoPoint(end.getLatitude(), end.getLongitude());
		
		mapView.moveToPosition(center, zoomLevel, true);
	}
    
    /**
     * Display current position on the given mapview.
     * 
     * @param mapView
     * 		MapView to focus on
     * @param lastLocation
     * 		last retrieved location
     */
	public static void displayCurrentPosition(MapView mapView, Location lastLocation) {

    	// Only mapView is null-checked; lastLocation must be non-null.
    	if(mapView != null) {

    		GeoPoint geopoint = new GeoPoint(lastLocation.getLatitude(), lastLocation.getLongitude());
    		
        	mapView.setCurrentPosition(geopoint, lastLocation.getAccuracy());
    		mapView.setShowCurrentPosition(true);

    		// Heading and compass are shown only when the speed is deemed reliable for bearing.
    		// Otherwise the compass is hidden. The cast truncates, so a bearing of 359.7 becomes
    		// 359.
    		if (LocationUtils.isTrustSpeedForBearing(lastLocation.getSpeed())){
    			mapView.setCurrentOrientation((int)lastLocation.getBearing());
    			mapView.setShowCompass(true);
    		}else{
    			mapView.setShowCompass(false);
    		}
    	}
	}

	/**
	 * Check whether center map or not
	 * @param lastLocation
	 * 		The last location
	 * @param newLocation
	 * 		The new location
	 * @param forceCenter
	 * 		Force to center map
	 * @return boolean
	 */
	public static boolean doCenter(Location lastLocation, Location newLocation, boolean forceCenter) {
		// Short-circuiting means newLocation is read only when not forced and lastLocation is set;
		// then it must be non-null. Each axis is compared separately against 0.001 degrees. A
		// latitude change of 0.0015 recentres, while 0.0008 on both axes does not.
		return forceCenter || lastLocation == null
				|| Math.abs(newLocation.getLatitude() - lastLocation.getLatitude()) > deltaLocationThreshold
				|| Math.abs(newLocation.getLongitude() - lastLocation.getLongitude()) > deltaLocationThreshold;
	}
}
