package com.garvetor.android.guidanceui.business;

public class ItineraryBusiness {


    /***
     * This method consist to round a value in kilometer to a value following these rules
     * If <= 100 Km => rounded value is divisible by 10
     * otherwise => then value is divisible by 50
     * 
     * @param distanceInkm
     *            an itinerary's lenght
     * @return a rounded value
     */
     public static long roundItineraryLenghtByLevel(double distanceInkm) {
        int valueToDivide = 10;
        if (distanceInkm > 100) {
            valueToDivide = 50;
        }

        // Rounds half up: 44 km gives 40, 125 km gives 2.5, rounded to 3, so 150.
        return Math.round(distanceInkm / valueToDivide) * valueToDivide;
    }

}
