package com.telsavel.android.michelintraffic.rating;

public class AppRatingConstants {
    public static final String APP_RATING_STATE_KEY = "APP_RATING_STATE";

    /**
     * Minimum num of launches to display the first menu
     */
    public static final int MIN_LAUNCHES_BEFORE_RATING = 3;

}
