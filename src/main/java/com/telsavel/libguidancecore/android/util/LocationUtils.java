/*
 * Geometry and unit helpers for guidance: speed conversion, spherical Mercator projection of
 * locations and segments, polyline decoding, course normalisation and comparison, and device
 * checks. Mercator results reuse Location objects, storing x in the latitude field and y in the
 * longitude field, and convertMercatorToLocation reads them back the same way. Headings are in
 * degrees, and compareCourse only accepts values already in [0, 360).
 */
package com.telsavel.libguidancecore.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;

import com.telsavel.libguidancecore.android.domain.Segment;

import java.util.ArrayList;
import java.util.List;

public final class LocationUtils {

    /**
     * Two courses closer than this many degrees count as the same direction.
     */
    private static final double kCourseAcceptionDegree = 45;
    private static final double kMaxCourse = 360;
    private static final double M_S_TO_KM_H = 3.6;

    public static boolean isTrustSpeedForBearing(final double speedMeterPerSeconde) {
	// Example: 2 m/s is 7.2 km/h, which must reach MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR.
	return convertSpeedMetersPerSecondToRoundedKmPerHour(speedMeterPerSeconde) >= SettingConstant.MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR;
    }

    public static double convertSpeedMetersPerSecondToRoundedKmPerHour(final double speedMeterPerSeconde) {
	// Plain multiplication by 3.6, with no rounding.
	return speedMeterPerSeconde * M_S_TO_KM_H;
    }

    public static double convertKMperHourToToRoundedmPersecond(final double speedKmPerHour) {
	// Multiplies by 0.28, so 100 km/h gives 28 m/s.
	return speedKmPerHour * 0.28;
    }

    /**
     * Sphere radius in metres used by the Mercator formulas.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private LocationUtils() {
    }

    public static Location convertLocationToMercator(final Location location) {

	final Location mercatorLocation = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");

	// x is the longitude in radians times the radius, so 1 degree maps to about 111 319 m.
	final double x = EARTH_RADIUS * location.getLongitude() * Math.PI / 180;
	mercatorLocation.setLatitude(x);

	// y is R·ln(tan(π/4 + φ/2)); latitude 0 gives 0, and the value grows without bound toward the
	// poles.
	final double y = EARTH_RADIUS * Math.log(Math.tan((Math.PI / 4) + (location.getLatitude() * Math.PI / 180 / 2)));
	mercatorLocation.setLongitude(y);

	return mercatorLocation;
    }

    public static List<Location> convertLocationToMerator(final List<Location> locations) {

	final List<Location> list = new ArrayList<Location>();

	for (Location location : locations) {
	    location = LocationUtils.convertLocationToMercator(location);
	    list.add(location);
	}

	return list;
    }

    public static Location convertMercatorToLocation(final Location locationMercator) {

	final Location location = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");

	// Inverse of the forward projection: latitude = 2·atan(e^(y/R)) − π/2 and longitude = x/R,
	// both converted to degrees.
	final double latitude = (2 * Math.atan(Math.exp(locationMercator.getLongitude() / EARTH_RADIUS)) - Math.PI / 2) / (Math.PI / 180);
	final double longitude = locationMercator.getLatitude() / (Math.PI / 180) / EARTH_RADIUS;

	location.setLatitude(latitude);
	location.setLongitude(longitude);

	return location;
    }

    public static Segment convertSegmentToMercator(final Segment segment) {

	final Segment result = new Segment(LocationUtils.convertLocationToMercator(segment.getStartLocation()), LocationUtils.convertLocationToMercator(segment
		.getEndLocation()));

	return result;
    }

    /**
     * Each value is variable-length. Characters are offset by 63, carry 5 bits each, and 0x20
     * marks a following chunk. The low bit holds the sign. Values are deltas added to the previous
     * point and are divided by 1e5 when stored. The string must hold complete lat/lng pairs.
     */
    public static List<Location> decodePoly(final String encoded) {

	final List<Location> poly = new ArrayList<Location>();
	int index = 0;
	final int len = encoded.length();
	int lat = 0;
	int lng = 0;

	while (index < len) {
	    int b;
	    int shift = 0;
	    int result = 0;

	    do {
		b = encoded.charAt(index++) - 63;
		result |= (b & 0x1f) << shift;
		shift += 5;
	    } while (b >= 0x20);
	    // Example: a result of 4 gives 2, and a result of 3 gives ~1, which is -2.
	    final int dlat = ((result & 1) != 0 ? ~(result >> 1) : result >> 1);
	    lat += dlat;

	    shift = 0;
	    result = 0;
	    do {
		b = encoded.charAt(index++) - 63;
		result |= (b & 0x1f) << shift;
		shift += 5;
	    } while (b >= 0x20);

	    final int dlng = ((result & 1) != 0 ? ~(result >> 1) : result >> 1);

	    lng += dlng;

	    final Location location = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");

	    location.setLatitude(lat / 1E5);

	    location.setLongitude(lng / 1E5);

	    poly.add(location);
	}

	return poly;
    }

    public static boolean checkMockEnabled(final Context context) {

	// True for any setting value other than "0".
	return !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
    }

    public static Location getLocation(final double latitude, final double longitude) {
	final Location location = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");

	location.setLatitude(latitude);
	location.setLongitude(longitude);
	return location;
    }

    public static Location findLocation(final Location location, final double distance, final double newBearing) {

	final Location result = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");
	// The bearing is turned into radians; the cosine scales the distance onto latitude and the
	// sine onto longitude, and both are added directly to the degree values.
	final double lcRadian = (Math.PI * newBearing) / 180;

	final double lcCos = Math.cos(lcRadian);
	final double lcSin = Math.sin(lcRadian);

	// Modification des valeurs du point
	final double lcX = lcCos * distance;
	final double lcY = lcSin * distance;

	result.setLatitude(location.getLatitude() + lcX);

	result.setLongitude(location.getLongitude() + lcY);

	return result;
    }

    public static double modulo2PI(double course) {

	// A single +360 is applied, so inputs must be at least -360 to end in [0, 360); for example,
	// -30 gives 330 and 370 gives 10.
	if (course < 0) {
	    // course negative, translate
	    course += 360;
	}

	course = course % 360;

	return course;
    }

    public static boolean compareCourse(final double course1, final double course2) {

	boolean isEqual = false;

	if (course1 >= LocationUtils.kMaxCourse || course1 < 0 || course2 >= LocationUtils.kMaxCourse || course2 < 0) {
	    isEqual = false;
	} else {

	    // The second and third tests handle wrap-around: for 350 and 10, the plain difference of
	    // 340 fails, but 350 - 360 - 10 gives 20, which is under 45.
	    if (Math.abs(course1 - course2) < LocationUtils.kCourseAcceptionDegree || Math.abs(course1 + LocationUtils.kMaxCourse - course2) < LocationUtils.kCourseAcceptionDegree
		    || Math.abs(course1 - LocationUtils.kMaxCourse - course2) < LocationUtils.kCourseAcceptionDegree) {

		isEqual = true;
	    } else {
		isEqual = false;
	    }
	}

	return isEqual;
    }

    public static double courseDifference(final double course1, final double course2) {

	double lcDiff;
	if (course1 == course2) {
	    lcDiff = 0;
	} else {
	    lcDiff = Math.abs(course1 - course2);

	    // Differences above 180 are folded, so 350 and 10 give 340 and then 20.
	    if (!(lcDiff <= 180)) {
		lcDiff = Math.abs(360 - lcDiff);
	    }
	}

	return lcDiff;
    }

    public static double degreeToBearing(final double degree) {

	// Swaps the angle's direction and origin: 0 gives 90, 90 gives 0, and 180 gives -90, which
	// becomes 270.
	final double course = -degree + 90;

	return LocationUtils.modulo2PI(course);
    }

    public static boolean hasLocationGPSFeature(final Context context) {
	return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public static String locationToString(final Location loc) {
	return "lat:" + loc.getLatitude() + " long:" + loc.getLongitude() + " speed:" + loc.getSpeed() + " bearing:" + loc.getBearing();
    }
}
