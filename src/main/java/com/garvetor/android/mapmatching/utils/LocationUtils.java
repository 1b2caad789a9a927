package com.garvetor.android.mapmatching.utils;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * Several utils functions for location
 */
public class LocationUtils {

	private static final double M_S_TO_KM_H = 3.6;
    /** Maximum angle difference for two courses to be considered equivalent */
    private static final double kCourseAcceptionDegree = 45 ;
    /** Maximum angle for course */
    private static final double kMaxCourse = 360;
    /** The Equatorial radius of the Earth (value recommended by the International Astronomical Union in WGS84) */	
	private static final double EARTH_RADIUS = 6378137.0;
    
    /**
     * private constructor for utility class
     */
    private LocationUtils(){
        // private constructor for utility class
    }
    
    /**
     * Bearing is trusted from 5 km/h upward. For example, 1.39 m/s gives 5.004 km/h and passes,
     * while 1.38 m/s gives 4.968 km/h and does not.
     */
    public static boolean isTrustSpeedForBearing(double speedInMeterPerSecond){
        return LocationUtils.convertSpeedMetersPerSecondToRoundedKmPerHour(speedInMeterPerSecond) >= SettingConstant.MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR;
    }

    /**
     * Convert speed in meter per second into km per hour
     * @param speedInMeterPerSecond Speed in meter per second
     * @return Speed in km per hour
     */
    public static double convertSpeedMetersPerSecondToRoundedKmPerHour(double speedInMeterPerSecond){
    	return speedInMeterPerSecond * M_S_TO_KM_H;
    }

    /**
     * Convert speed in kmPerHour into metters.secondes
     * @param speedInKmPerHour Speed in k by hours
     * @return Speed in metters.secondes
     */
    public static double convertKMperHourToToRoundedmPersecond(double speedInKmPerHour){

        // 0.28 approximates 1/3.6. For example, 50 km/h gives 14 m/s.
        return speedInKmPerHour * 0.28 ;
    }

	/**
	 * Converts a lat,lng location to a point on a Mercator projection
	 * (x stored as latitude, y stored as longitude).
	 */
	public static Location convertLocationToMercator(Location location) {

		Location mercatorLocation = new Location(SettingConstant.LOCATION_FOR_COMPUTATION);

		// x goes into the latitude field: longitude in radians times the equatorial radius. One
		// degree of longitude is about 111319 m.
		mercatorLocation.setLatitude(location.getLongitude() * EARTH_RADIUS * Math.PI / 180.0);
		
		// y goes into the longitude field. It is 0 at the equator and grows without limit toward
		// the poles, so a latitude of ±90° gives an infinite value.
		double longitude = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + location.getLatitude() * Math.PI / 180.0 / 2.0));
		
		mercatorLocation.setLongitude(longitude);

		return mercatorLocation;
	}



    /**
     * Converts lat,lng locations to points on a Mercator projection.
     */
    public static List<Location> convertLocationToMerator(List<Location> gpsList) {
        // Returns new Location objects; the input list and its elements are not modified.
        List<Location> locations = new ArrayList<Location>();

        for( Location loc : gpsList ){
            loc = LocationUtils.convertLocationToMercator(loc);
            locations.add(loc);
        }

        return locations;
    }

	/**
	 * Converts a point on a Mercator projection back to a lat,lng location.
	 */
	public static Location convertMercatorToLocation (Location locationMercator) {
		Location location = new Location(SettingConstant.LOCATION_FOR_COMPUTATION);

		// This is the inverse of convertLocationToMercator: the northing is read from the
		// longitude field and the easting from the latitude field.
		double x = 2.0 * Math.atan(Math.exp(locationMercator.getLongitude() / EARTH_RADIUS)) - (Math.PI / 2);
		double y = locationMercator.getLatitude() / (Math.PI / 180.0) / EARTH_RADIUS;
		
		double latitude = x / (Math.PI / 180.0);
		double longitude = y;
		
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location ;
	}
	
	
	public static Segment convertSegmentToMercator(Segment segment){
		return new Segment(convertLocationToMercator(segment.getStartLocation()), convertLocationToMercator(segment.getEndLocation()));
	}


    /**
     * Decode a string polyline to a list of locations
     * @param encoded Polyline params
     * @return list of locations
     */
    public static List<Location> decodePoly(final String encoded) {
        List<Location> poly = new ArrayList<Location>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        // Each coordinate is a zigzag-encoded delta split into 5-bit groups. Each group is offset
        // by 63, and 0x20 marks that another group follows. Latitude and longitude always come in
        // pairs; a string cut mid-value throws StringIndexOutOfBoundsException.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit carries the sign: result 4 gives +2, and result 3 gives ~1 = -2.
            int dlat = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Deltas accumulate from the previous point, so points must be decoded in order. The
            // accumulated integer is divided by 1e5 when stored.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            lng += dlng;

            final Location location = new Location(SettingConstant.LOCATION_FOR_COMPUTATION);
            location.setLatitude(lat / 1E5);
            location.setLongitude(lng / 1E5);
            poly.add(location);
        }

        return poly;
    }
    
    /**
     * Create a location with given latitude and longitude
     * @param latitude latitude for the location
     * @param longitude longitude for the location
     * @return a location
     */
    public static Location getLocation(double latitude, double longitude){
    	Location location = new Location(SettingConstant.LOCATION_FOR_COMPUTATION);
    	location.setLatitude(latitude);
    	location.setLongitude(longitude);
    	return location;
    }
    
    
    /**
     * Follow a direction given by an angle from a point for a distance
     * @param fromLocation coordinates input
     * @param distanceInMeter distance in meter
     * @param degree angle in degrees
     * @return the shifted coordinates
     */
    public static Location findLocation(Location fromLocation, double distanceInMeter, double degree) {
		double lcRadian = degree * Math.PI / 180.0;
        
        double lcX = Math.cos(lcRadian) * distanceInMeter;
        double lcY = Math.sin(lcRadian) * distanceInMeter;
        
        Location lcCl = new Location(SettingConstant.LOCATION_FOR_COMPUTATION);
        
        lcCl.setLatitude(fromLocation.getLatitude() + lcX);
        lcCl.setLongitude(fromLocation.getLongitude() + lcY);
        return lcCl;
    }
    
    
    /**
     * Converts given values % 2Pi. i.e.If 'degree' is negative, will
     * return 360 + degree.. this function is useful for comparing 2 course,
     * example : 355%2Pi = 355 and 5%2Pi = 5 but these value has the same
     * direction. so their is a problem for comparing them. and that'sl where
     * this function comes in
     * 
     * @param degree The angle to convert
     * @return the modulo
     */
    public static double modulo2PI(double degree) {

        // 360 is added once only, so the result lies in [0, 360) for inputs of -360 and above. For
        // example, -10 gives 350 and 370 gives 10.
        if (degree < 0) {
            degree += kMaxCourse;
        }
        
        return degree % kMaxCourse;
    }
    
    
    /**
     * Returns true if the course is approximately the same, for the course
     * strategy, see the "modulo2PI" static function for more information.
     * 
     * @param nouveau The new bearing degree
     * @param ancien The old bearing degree
     * @return true if courses are equivalente
     */
    public static boolean compareCourse(double nouveau, double ancien) {

        // Courses outside [0, 360) are never considered equivalent, whatever their difference.
        if ((nouveau >= kMaxCourse) || (nouveau < 0)) {
            return false;
        }
        if ((ancien >= kMaxCourse) || (ancien < 0)) {
            return false;
        }

        // The two extra tests handle wrap-around at north. 350 and 10 differ by 340 directly, but
        // 360 + 10 - 350 = 20, which is under 45.
        if (!((Math.abs(nouveau - ancien) < kCourseAcceptionDegree)
            || (Math.abs(kMaxCourse + nouveau - ancien) < kCourseAcceptionDegree) || (Math
                .abs(nouveau - kMaxCourse - ancien) < kCourseAcceptionDegree))) {
            return false;
        }

        return true;
    }
    
    /**
     * Return the absolute value of difference beetween two courses. 
     * @param supposedCourse first course
     * @param mapMatchingCourse second course
     * @return the courses diff
     */
    public static double courseDifference(double supposedCourse, double mapMatchingCourse) {
        double courseDifference;
        if(supposedCourse == mapMatchingCourse){
            courseDifference = 0;
        }else{
            courseDifference = Math.abs(supposedCourse - mapMatchingCourse);
            // Differences above 180 are measured the other way round the circle: 350 and 10 give
            // 340, then 360 - 340 = 20. For courses inside [0, 360) the result lies in [0, 180].
            if (courseDifference <= 180d) {

            } else {
                courseDifference = kMaxCourse - courseDifference;
                courseDifference = Math.abs(courseDifference);
            }
        }
        return courseDifference;
    }
    
    /**
     * Conversion from degree to Bearing
     * @param degree The angle
     * @return a bearing angle
     */
    public static double degreeToBearing(double degree){
        // Turns a counter-clockwise angle from east into a clockwise bearing from north. 0 gives
        // 90, 90 gives 0, and 180 gives -90, which becomes 270.
        double ret = - degree + 90d;
        ret = modulo2PI(ret);
        return ret;
    }
    
    

    /**
     * Convert a Location to a string. ONLY FOR DEBUG
     * @param location The location to convert.
     * @return the string of the location
     */
    public static String locationToString(Location location) {
        return "lat:"+location.getLatitude() + " long:" + location.getLongitude() + " speed:" + location.getSpeed() + " bearing:" + location.getBearing();
    }
}
