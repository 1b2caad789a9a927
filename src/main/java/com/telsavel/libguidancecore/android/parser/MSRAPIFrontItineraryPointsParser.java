/*
 * Extends the itinerary points parser so that each point also carries its distance from the start.
 * After the parent builds the points, a second encoded trace in the content array lists known
 * distances with the index of the point each belongs to. Those distances are copied onto the
 * points, and points still lacking one get a running total of distances from their neighbours.
 */
package com.telsavel.libguidancecore.android.parser;

import android.location.Location;

import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryPointsParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser to serialize itinerary points
 *
 */
public class MSRAPIFrontItineraryPointsParser extends APIFrontItineraryPointsParser {

	/**
	 * The index of the Level information from itinerary points
	 */
	private static final int JSON_ITI_LEVEL_INDEX = 1;
	
	/**
	 * Offset of the distance at coord trace from the itinerary trace index
	 */
	private static final int JSON_ITI_DISTATCOORD_INDEX = 2;
	
	public MSRAPIFrontItineraryPointsParser(int jsonArrayItitraceIndex) {
		super(jsonArrayItitraceIndex);
	}

	public MSRAPIFrontItineraryPointsParser() {

	}
	
	@Override
	protected List<APIItineraryPoint> handleResponseJSONObject(Object inJsonObject) throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Excepted JSONObject instead of "
					+ inJsonObject.getClass().getName());
		}

		List<APIItineraryPoint> points = super
				.handleResponseJSONObject(inJsonObject);
		
		try{
			JSONArray jsonArray = ((JSONObject) inJsonObject).getJSONArray("content");
					
			// The distance trace sits two elements after the itinerary trace; with trace index 4
			// the array needs at least 7 elements and element 6 is read. When the array is
			// shorter, the points are returned as the parent built them.
			if(jsonArray.length() >= jsonArrayItitraceIndex + JSON_ITI_DISTATCOORD_INDEX + 1){	
				String distAtCoordString = jsonArray.getString(jsonArrayItitraceIndex + JSON_ITI_DISTATCOORD_INDEX);
				List<APIItineraryPoint> distPoints = parseItiTrace(distAtCoordString, 0, null, 100000);				
				updateDistAtCoordFromListOfPointOfIndexAndDistAtCoord(points, distPoints);
				updateDistAtCoordForIntermediaryPointsInPoints(points);			
			}
			
			return points;
		}catch(Exception e){
			throw new APIFrontException(-1, "Invalid absciss curviligne");
		}

	}
	
	/**
	 * Method that sets the dist at coord of the points given by (dist at coord, index) pairs
	 * @param pointsOfLatLngs
	 * @param pointOfIndexDistAtCoords
	 */
	public void updateDistAtCoordFromListOfPointOfIndexAndDistAtCoord(List<APIItineraryPoint> pointsOfLatLngs, List<APIItineraryPoint> pointOfIndexDistAtCoords){
		int size = pointOfIndexDistAtCoords.size();				
								
		for(int i=0;i<size;i++){
			APIItineraryPoint pointOfIndexDistAtCoord = pointOfIndexDistAtCoords.get(i);
			// Each decoded point holds the distance in its latitude and the target point index in
			// its longitude; for example (1250.0, 3.0) sets the distance of point 3 to 1250.
			double distAtCoord = pointOfIndexDistAtCoord.getLatitude();
			int index = (int)Math.round(pointOfIndexDistAtCoord.getLongitude());
			APIItineraryPoint pointOfLatLng = pointsOfLatLngs.get(index);
			pointOfLatLng.setDistAtCoord(distAtCoord);
		}		
	}
	
	/**
	 * Method that compute dist at coord of intermediary point
	 * @param pointsOfLatLngs
	 */
	public void updateDistAtCoordForIntermediaryPointsInPoints(List<APIItineraryPoint> pointsOfLatLngs){
		
		if(pointsOfLatLngs == null || pointsOfLatLngs.isEmpty()){
			return;
		}
		
		APIItineraryPoint previousPoint = pointsOfLatLngs.get(0);
		double distanceFromStart = previousPoint.getDistAtCoord();
		
		// A first point with no known distance is the start and is set to 0, so the running total
		// has a base.
		if(distanceFromStart == -1.0){
			distanceFromStart = 0;
			previousPoint.setDistAtCoord(distanceFromStart);
		}
		
		int size = pointsOfLatLngs.size();				
		APIItineraryPoint currentPoint;
		double distOfCurrentPoint;
		for(int i=1;i<size;i++){
			currentPoint = pointsOfLatLngs.get(i);
			
			distOfCurrentPoint = currentPoint.getDistAtCoord();
			// A point still at the default gets the running total plus its
			// Location.distanceBetween distance in meters from the previous point, while a known
			// value restarts the total. Example: 0, then a default point 100 m on gives 100, a
			// known 500 stays, and a default point 20 m after it gives 520.
			if(distOfCurrentPoint == APIItineraryPoint.DEFAULT_DIST_AT_COORD){
				previousPoint = pointsOfLatLngs.get(i-1);
				distanceFromStart = distanceFromStart + getDistanceBetweenTwoPoint(previousPoint, currentPoint);
				currentPoint.setDistAtCoord(distanceFromStart);
			}else{
				distanceFromStart = distOfCurrentPoint;
			}
		}		
		
	}
	
	private double getDistanceBetweenTwoPoint(APIItineraryPoint firstPoint, APIItineraryPoint currentPoint){
		float[] result = new float[3];
		Location.distanceBetween(firstPoint.getLatitude(), firstPoint.getLongitude(), currentPoint.getLatitude(), currentPoint.getLongitude(), result);
		return result[0]; 
	}
}
