package com.garvetor.android.guidanceui.business;

public class GuidanceSessionBusiness {


    /**
     * 
     * this method consist in associate a level according to user's progress in itinerary,
     * rounded up to the next ten percent
     * If <= 10% : level=10 <br>
     * else if <= 20% : level=20 <br>
     * else if <= 30 % : level=30...<br>
     * else if <= 100% : level=100<br>
     * If the total distance is 0 => level=10<br>
     * 
     * 
     * @param distanceTraveledInGuidage
     *            (guidage + resume) => 0 if guidage is not running
     * 
     * @param currentDistanceTraveled
     *            current travel
     * 
     * @param currentDistanceTotale
     *            itinerary lenght
     * 
     * @return the progress level, a multiple of 10
     */
     public static int calculateDistanceTraveledInItineraryLevel(double distanceTraveledInGuidage, double currentDistanceTraveled, double currentDistanceTotale) {

        int levelDistanceTraveled;
        // The guidance distance is added to both the traveled distance and the total.
        double distanceTotale = (distanceTraveledInGuidage + currentDistanceTotale);
        double distanceTraveled = (distanceTraveledInGuidage + currentDistanceTraveled);
        if (distanceTotale == 0) {
            return 10;
        }

        // The 0.01 offset keeps a ratio up to one point past a boundary in the lower level: 0.105
        // gives ceil(0.95)=1, so 10; 0.25 gives ceil(2.4)=3, so 30.
        levelDistanceTraveled = (int) Math.ceil(((distanceTraveled / distanceTotale) - 0.01) * 10);

        levelDistanceTraveled = levelDistanceTraveled * 10;

        // A ratio of 0.01 or less yields 0, which is raised to 10.
        if (levelDistanceTraveled == 0) {
            levelDistanceTraveled = 10;
        }
        return levelDistanceTraveled;
    }
}
