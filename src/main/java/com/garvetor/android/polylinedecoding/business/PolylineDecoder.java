/*
 * Decodes compact text-encoded polylines into lists of itinerary points and fills in each point's
 * distance along the route. parseItiTrace walks the string pair by pair with
 * decodeLocationDegreeValue: the first pair is absolute, and each later pair is a delta added to a
 * running previous location, while an optional zoom string supplies one character per point. The
 * public entry decodes the coordinate string and a second string of (distance, index) pairs,
 * copies those known distances onto the indexed points, then fills in the rest by accumulating
 * straight-line distances from the last known value.
 */
package com.garvetor.android.polylinedecoding.business;

import android.location.Location;

import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.util.ArrayList;
import java.util.List;

public class PolylineDecoder{
	
	/**
	 * Mutable pair used as the decode target and the running total; updateWithLocationValues
	 * copies the doubles, not the DegreeValue objects, so the previous and current pairs stay
	 * independent.
	 */
	private class LocationValues{
		protected DegreeValue longitude;
		protected DegreeValue latitude;
	
		public LocationValues(){
			this.longitude = new DegreeValue();
			this.latitude = new DegreeValue();
		}
	
		public void updateWithLocationValues(LocationValues inValues){
			this.longitude.value = inValues.longitude.value;
			this.latitude.value = inValues.latitude.value;
		}
	}
	

	
	/**
	 * Boxes a double so the decoder can hand back a value while its return value carries the next
	 * read position.
	 */
	private class DegreeValue{
		protected double value;
		
		public DegreeValue(){
			
		}
	}
	
	/**
	 * Reads one value starting at position and returns the position after its last char; at or
	 * past the end of the string it writes 0 and returns position unchanged.
	 */
	private int decodeLocationDegreeValue(String inItitrace, DegreeValue value, int position){
		int lc_nbBytes = inItitrace.length();
		long lc_val = 0;
		
		if (position < lc_nbBytes){
			// Each char minus 63 gives six bits: the low five are data and 0x20 means another char
			// follows, up to six chars; if the string ends mid-value, the missing chunks stay
			// zero.
			char lc_char = (char)(inItitrace.charAt(position++) - 63);
			char firstChunk = (char)(lc_char & 0x1f);
			char secondChunk = 0;
			char thirdChunk = 0;
			char fourthChunk = 0;
			char fifthChunk = 0;
			char sixthChunk = 0;
			
			if ((lc_char & 0x20) == 0x20 && position < lc_nbBytes){
				lc_char = (char)(inItitrace.charAt(position++) - 63);
				secondChunk = (char)(lc_char & 0x1f);
			}
			if ((lc_char & 0x20) == 0x20  && position < lc_nbBytes ){
				lc_char = (char)(inItitrace.charAt(position++) - 63);
				thirdChunk = (char)(lc_char & 0x1f);
			}
			if ((lc_char & 0x20) == 0x20  && position < lc_nbBytes ){
				lc_char = (char)(inItitrace.charAt(position++) - 63);
				fourthChunk = (char)(lc_char & 0x1f);
			}
			if ((lc_char & 0x20) == 0x20 && position < lc_nbBytes ){
				lc_char = (char)(inItitrace.charAt(position++) - 63);
				fifthChunk = (char)(lc_char & 0x1f);
			}
			if ((lc_char & 0x20) == 0x20  && position < lc_nbBytes){
				lc_char = (char)(inItitrace.charAt(position++) - 63);
				sixthChunk = (char)(lc_char & 0x1f);
			}
			
			// Chunks are little-endian, with the first char holding the lowest five bits.
			lc_val |= sixthChunk;
			lc_val = lc_val << 5;
			lc_val |= fifthChunk;
			lc_val = lc_val << 5;
			lc_val |= fourthChunk;
			lc_val = lc_val << 5;
			lc_val |= thirdChunk;
			lc_val = lc_val << 5;
			lc_val |= secondChunk;
			lc_val = lc_val << 5;
			lc_val |= firstChunk;
			
			
			// A set low bit means negative. For example, '@' gives 1 and ~(1>>1) = -1, so
			// -0.00001; 'A' gives 2 and 2>>1 = 1, so 0.00001; '`' then '@' give chunks 1 and 1, so
			// val 33 and ~16 = -17, giving -0.00017.
			if ((1 & lc_val) == 1){
				lc_val = ~(lc_val >> 1);
			}else{
				lc_val = lc_val >> 1;
			}
		}

		// Values carry five decimal places: the integer is scaled down by 100000.
		value.value = (double)lc_val/(double)(100000);
		
		
		return position;
	}
	
	
	private int zoomLevelRange(String inZoomLevelString, int index) {
		int zoomLevel;
		char lcChar = inZoomLevelString.charAt(index);
		// Uses the same offset of 63 as the coordinate chars, so '?' means level 0; the string
		// needs a char for every decoded point or charAt throws.
		zoomLevel = lcChar - ZoomLevelRangeRefChar;
		
		return zoomLevel;
	}
	
	
	/**
	 * Each entry of the second list carries a distance in its latitude and a target point index in
	 * its longitude, rounded because the decoded index is a double; indexes past the end of the
	 * point list are ignored.
	 */
	protected void updateDistAtCoordFromListOfPointOfIndexAndDistAtCoord(List<APIItineraryPoint> pointsOfLatLngs, List<APIItineraryPoint> pointOfIndexDistAtCoords){
		int size = pointOfIndexDistAtCoords.size();
		for(int i = 0; i < size; i++){
			APIItineraryPoint pointOfIndexDistAtCoord = pointOfIndexDistAtCoords.get(i);
			
			double distAtCoord = pointOfIndexDistAtCoord.getLatitude();
			int index = (int) Math.round(pointOfIndexDistAtCoord.getLongitude());
			
			if(index < pointsOfLatLngs.size()){
				APIItineraryPoint pointOfLatLng = pointsOfLatLngs.get(index);
				pointOfLatLng.setDistAtCoord(distAtCoord);
			}
		}
	}
	
	private double getDistanceBetweenTwoPoint(APIItineraryPoint firstPoint, APIItineraryPoint currentPoint){
		float[] result = new float[3];
		Location.distanceBetween(firstPoint.getLatitude(), firstPoint.getLongitude(), currentPoint.getLatitude(), currentPoint.getLongitude(), result);
		return result[0];
	}
	
	protected void updateDistAtCoordForIntermediaryPointsInPoints(List<APIItineraryPoint> pointsOfLatLngs){
		if(pointsOfLatLngs != null && !pointsOfLatLngs.isEmpty()){
			APIItineraryPoint previousPoint = pointsOfLatLngs.get(0);
			double distanceFromStart = previousPoint.getDistAtCoord();
			
			// A first point still holding the -1.0 marker starts the running total at zero.
			if(distanceFromStart == -1.0){
				distanceFromStart = 0;
				previousPoint.setDistAtCoord(distanceFromStart);
			}

			int size = pointsOfLatLngs.size();
			for(int i = 1; i < size; i++){
				APIItineraryPoint currentPoint = pointsOfLatLngs.get(i);
				
				double distOfCurrentPoint = currentPoint.getDistAtCoord();
				
				// A point without a known distance gets the running total plus the metres from
				// Location.distanceBetween to the point before it; a point with a known distance
				// resets the total to that value, so later sums build on the supplied distances.
				if(distOfCurrentPoint == APIItineraryPoint.DEFAULT_DIST_AT_COORD){
					APIItineraryPoint previousPoint1 = pointsOfLatLngs.get(i-1);
					distanceFromStart += getDistanceBetweenTwoPoint(previousPoint1, currentPoint);
					currentPoint.setDistAtCoord(distanceFromStart);
				}else{
					distanceFromStart = distOfCurrentPoint;
				}
			}
		}
	}
	
	public List<APIItineraryPoint> parsePolylineAndItsAbscicesCurviligne(String lcItitraceString, String lcDistAtCoordString){
		// With no zoom string, every point gets zoom level 3.
		return parsePolylineAndItsAbscicesCurviligne(lcItitraceString,null,lcDistAtCoordString);
	}
	
	public List<APIItineraryPoint> parsePolylineAndItsAbscicesCurviligne(String lcItitraceString,String zoomLevel, String lcDistAtCoordString){

		List<APIItineraryPoint> lcPoints = parseItiTrace(lcItitraceString,zoomLevel, 1);
		// The multiplier of 100000 undoes the decoder's scaling, turning for example 0.00012 back
		// into 12 up to floating-point error, so distances and indexes come out whole. A non-null
		// zoom string is read for this list too.
		List<APIItineraryPoint> lcDistPoints = parseItiTrace(lcDistAtCoordString,zoomLevel, 100000);
		updateDistAtCoordFromListOfPointOfIndexAndDistAtCoord(lcPoints, lcDistPoints);
		updateDistAtCoordForIntermediaryPointsInPoints(lcPoints);
		return lcPoints;
	}
	
	private static final char ZoomLevelRangeRefChar = 63;

	protected List<APIItineraryPoint> parseItiTrace(String inItitrace,String inZoomLevelString, int multiplier){
		ArrayList<APIItineraryPoint> itipoints = new ArrayList<APIItineraryPoint>();
		int lcZoomLevelIndex = 0;
		int lc_position = 0;
		int lc_nbBytes = inItitrace.length();
		LocationValues lc_location = new LocationValues();
		LocationValues lc_prevLoc= new LocationValues();
		LocationValues lc_curLoc = new LocationValues();
		
		// An empty string still yields one point at (0, 0), since both reads return 0 and the loop
		// below is skipped.
		lc_position = decodeLocationDegreeValue(inItitrace,lc_location.latitude,lc_position);
		lc_position	 = decodeLocationDegreeValue(inItitrace, lc_location.longitude, lc_position);
		lc_prevLoc.updateWithLocationValues(lc_location);
		int zoomLevelRange = 3;
		if(inZoomLevelString != null){
			zoomLevelRange = zoomLevelRange(inZoomLevelString, lcZoomLevelIndex);
		}
		APIItineraryPoint lcPoint = new APIItineraryPoint(lc_prevLoc.latitude.value, lc_prevLoc.longitude.value, zoomLevelRange);
		// Only the stored point is scaled; lc_prevLoc stays unscaled so the deltas keep adding up
		// in decoder units.
		lcPoint.setLatitude(lcPoint.getLatitude() * multiplier);
		lcPoint.setLongitude(lcPoint.getLongitude() * multiplier);
		lcZoomLevelIndex++;
		itipoints.add(lcPoint);
		
		while (lc_position < lc_nbBytes){
			
			lc_position = decodeLocationDegreeValue(inItitrace, lc_location.latitude, lc_position);
			lc_position = decodeLocationDegreeValue(inItitrace,lc_location.longitude, lc_position);

			// Later pairs are deltas: for example, a start of 0.00001 followed by a delta of
			// -0.00017 gives -0.00016.
			lc_curLoc.latitude.value = (lc_location.latitude.value + lc_prevLoc.latitude.value);
			lc_curLoc.longitude.value = (lc_location.longitude.value + lc_prevLoc.longitude.value);
			zoomLevelRange = 3;
			if(inZoomLevelString != null){
				zoomLevelRange = zoomLevelRange(inZoomLevelString, lcZoomLevelIndex);
			}
			lcPoint = new APIItineraryPoint(lc_curLoc.latitude.value, lc_curLoc.longitude.value, zoomLevelRange);
			lcZoomLevelIndex++;
			lcPoint.setLatitude(lcPoint.getLatitude() * multiplier);
			lcPoint.setLongitude(lcPoint.getLongitude() * multiplier);
			itipoints.add(lcPoint);
			
			lc_prevLoc.updateWithLocationValues(lc_curLoc);
		}
		return itipoints;
	}
}
