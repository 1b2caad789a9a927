package com.telsavel.libguidancecore.android.util;

/**
 * define constant used for guidance
 */
public final class SettingConstant {
	
	public static final double ARRIVED_DISTANCE = 100;

	public static final int MAX_OUT_TO_BE_OUTOFROAD = 3;

	// Package for all Key
	public static final String PackageName = "com.telsavel.libguidancecore.android.core";

	// Key for guidance state
	public static final String KEY_GUIDANCE_STATE = PackageName + ".key_.guidance_state";

	// Key for user location
	public static final String KEY_USER_LOCATION = PackageName + ".key_user_location";

	// Key for Mock Provider activation
	public static final String MOCK_PROVIDER_ENABLE = PackageName + "mockprovider_enable";

	// Key extra flag for Mock test
	public static String KEY_FROM_MOCK = PackageName + ".KEY_FROM_MOCK";
	
	// Action for broadcast
	public static final String ACTION_GUIDANCE = PackageName + "key_.guidance_action";
	public static final String ACTION_ITINERARY = PackageName + "key_.itinerary_action";

	// Real key flags
	public static final String KEY_DESTINATION = PackageName + ".key_destination";

	public static final String KEY_REQUEST_OPTION = PackageName + ".key_request_option";

	public static final String KEY_ITINERARY = PackageName + ".key_itinerary";

	public static final String KEY_HIGH_ACCURACY = PackageName + ".key_high_accuracy";
	
	public static final String KEY_APILOCATIONS = PackageName + ".key_.apilocations";
	
	public static final String METRE = "m";

	public static final String KM = "km";

	/**
	 * Multiply miles by this to get kilometres: 10 mi gives 16.0934 km.
	 */
	public static final double KILOMETERSPERMILE = 1.60934;

	public static final String MILES = "mi";

	//Minimum time in ms to consider a Location as too old (2 minutes) 
	public static final long AGE_MINIMUM_TIME_FOR_LOCATION = 2*60*1000;

	//Length used for mapmatching
	public static final double WINDOWS_LENGTH_FOR_MATMACHING = 2000;

	//Minimum speed for compass activation
	public static final float MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR = 5.0f;//KM Per Hour
	
	/**
	 * Provider name given to the Location objects that ProjectionCalculator builds to hold
	 * computed coordinates.
	 */
	public static final String LOCATION_FOR_COMPUTATION = "com.telsavel.libguidancecore.android.corelocation_for_computation";

	/**
	 * Not instantiable; the class holds constants only.
	 */
	private SettingConstant() {
	}
	
}
