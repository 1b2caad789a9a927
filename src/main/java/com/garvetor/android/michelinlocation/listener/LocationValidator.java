package com.garvetor.android.michelinlocation.listener;

import android.location.Location;

/**
 * Class to filter all incoming locations in order to 
 * be sure only locations respecting a certain criteria will be handled. 
 */
public class LocationValidator {

  /**
   * Maximum accuracy we accept or not to have a good location.
   */
  public static final float LIMIT_OF_USABLE_PRECISION = 51;

  /**
   * Validating a location based upon it's accuracy.
   * 
   * @param location to be checked
   * @return true if the accuracy is enough, false is not.
   */
  public static boolean isLocationAccurate(Location location) {
    // Strictly below 51, so an accuracy of 50.9 passes and 51 fails. Android reports 0 when a
    // location has no accuracy, so such locations pass.
    return (location != null) && (location.getAccuracy()<LIMIT_OF_USABLE_PRECISION); 
  }
  
  
  /**
   * Checking attribut by attribut a location to see if they are the same.
   * 
   * @param leftLocation first location
   * @param rightLocation second location
   * @return true if both locations are the same instance, or both have a positive speed and equal
   *         speed, latitude, longitude, bearing and accuracy
   */
  public static boolean areLocationEquals(Location leftLocation,Location rightLocation) {
   
    boolean areEqual = true;
    
    // Null on either side is never equal, even when both are null.
    if(rightLocation == null || leftLocation == null) {
      areEqual = false;
    } else if(leftLocation != rightLocation){
      // The same instance is equal whatever its speed. Distinct instances where either speed is
      // zero or negative are treated as different even if every field matches.
      if(leftLocation.getSpeed() > 0F && rightLocation.getSpeed() > 0F) {
        // Exact comparisons with no tolerance. Altitude and time are not compared.
        boolean speedTest = leftLocation.getSpeed() == rightLocation.getSpeed();
        boolean latitudeTest = leftLocation.getLatitude() == rightLocation.getLatitude();
        boolean longitudeTest = leftLocation.getLongitude() == rightLocation.getLongitude();
        boolean bearingTest = leftLocation.getBearing() == rightLocation.getBearing();
        boolean accuracyTest = leftLocation.getAccuracy() == rightLocation.getAccuracy();
        
        areEqual =  bearingTest && latitudeTest && longitudeTest && speedTest && accuracyTest;
    } else {
      areEqual = false;
    }
    }
    return areEqual;
  }
  
  
  
}
