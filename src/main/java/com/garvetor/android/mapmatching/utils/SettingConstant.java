package com.garvetor.android.mapmatching.utils;

/**
 * A constant class for constant values which is used for project settings
 */
public final class SettingConstant {
    /**
     * A private constructor for final constant class
     */
    private SettingConstant() {
        // This is a pure constant class, so it is not instantiable.
    }
    
    /** The package name of the android project */
    public static final String PackageName = "com.garvetor.android.android.core";
    
    /** Api locations key that is send through intent or bundle */    
    public static final String KEY_APILOCATIONS = PackageName + ".key_.apilocations";  

    /** Guidance state through intent or bundle */    
    public static final String KEY_GUIDANCE_STATE = PackageName + ".key_.guidance_state";
    
    /** Destination key that is send through intent or bundle */    
    public static final String KEY_DESTINATION = PackageName + ".key_destination";

    /** User location that is send through intent or bundle */    
    public static final String KEY_USER_LOCATION = PackageName + ".key_user_location";

    /** Roaming status that is send through intent or bundle */    
    public static final String KEY_ROAMING_DATA = PackageName + ".key_roaming_data";
        
    /** Need High Accuracy through intent or bundle */    
    public static final String KEY_HIGH_ACCURACY = PackageName + ".key_high_accuracy";    
    
    /** Mock origin flag through intent or bundle */    
    public static String KEY_FROM_MOCK = PackageName + ".KEY_FROM_MOCK";    
    
    /** Minimum speed for compass and OF, is in km per hours */
    public static final float MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR = 5f;
    
    /** Minimum speed for compass and OF, is in m per seconde */
    public static final float MINIMUM_SPEED_FOR_COMPASS_M_PER_SECONDE = 4.17f;
    
    /** Distance tolerance to declare arrival */
    public static final double ARRIVED_DISTANCE = 100;
    
    /** For localization*/
    public static final String LOCATION_FOR_COMPUTATION = "com.garvetor.android.android.corelocation_for_computation";

    /** Number of possible iteration in the match to be out of road. */
    public static final int MAX_OUT_TO_BE_OUTOFROAD = 3 ;

    /** Rayon de recherche pour recherche des tronçons lors d'un match **/
    public static final double WINDOWS_LENGTH_FOR_MATMACHING = 2000 ;
    
    /** Significant speed to trust in bearing info*/
    public static final double SIGNIFICANT_SPEED_IN_METER_PER_SECONDS = 25d / 18d;
}
