package com.telsavel.android.libguidanceui.business;

public class GuidanceSessionBusiness {

    // On calcule la valeur en interne du guidage (moins une marge technique
    // de 1%), puis on l'arrondit au palier de 10% supérieur (de son
    // itinéraire associé).
    public static int calculateDistanceTraveledInItineraryLevel(double distanceTraveledInGuidage, double currentDistanceTraveled, double currentDistanceTotale) {
	int result = 0;

	double distanceTotale = distanceTraveledInGuidage + currentDistanceTotale;
	double distanceTraveled = distanceTraveledInGuidage + currentDistanceTraveled;

	// When there is no distance at all, the lowest level, 10, is reported.
	if (distanceTotale == 0) {
	    result = 10;
	} else {
	    // Example: 50.5 km done of 100 gives 0.495, and ceil(4.95) = 5, so the level is 50 rather
	    // than 60. The 1% margin delays each step up.
	    double tmpVal = distanceTraveled / distanceTotale - 0.010;
	    result = (int) Math.ceil(tmpVal * 10);
	    result = result * 10;
	    // Below 1% progress the ceiling gives 0, so the level never drops under 10.
	    if (result == 0) {
		result = 10;
	    }
	}

	return result;
    }

}
