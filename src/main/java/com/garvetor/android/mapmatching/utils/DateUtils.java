package com.garvetor.android.mapmatching.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Some date formatting tools
 */
public class DateUtils{
    private static final String TAG = DateUtils.class.getSimpleName();
    /** Constant date format for file name */
    private static final ThreadLocal<SimpleDateFormat> localDateFormat_yyyyMMddHHmmss = new ThreadLocal<SimpleDateFormat>(){ 
        @Override 
        protected synchronized SimpleDateFormat initialValue() { 
            return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss"); 
        } 
    };

    /** Constant date format for historic */
    private static final ThreadLocal<SimpleDateFormat> localDateFormat_ISO_8601 = new ThreadLocal<SimpleDateFormat>(){ 
        @Override 
        protected synchronized SimpleDateFormat initialValue() { 
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); 
        } 
    };

    /**
     * @return the formatyyMMddHHmmss
     */
    public static SimpleDateFormat getDateFormat_yyyyMMddHHmmss() {
        // Each thread gets its own formatter because SimpleDateFormat is not thread-safe. Callers
        // must not hand the returned instance to another thread.
        return localDateFormat_yyyyMMddHHmmss.get();
    }

    /**
     * @return the formatter ISO_8601
     */
    public static SimpleDateFormat getDateFormat_ISO_8601() {
        return localDateFormat_ISO_8601.get();
    }
    
    /**
     * Generate 16 digits Id with date
     * @return the generated id
     */
    public static long generate16DigitsIdWithDate(){
        // get date
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // The day is taken in the device's default time zone.
        final String date = sdf.format(new Date());
        
        // Add Random number
        Long midPart = Long.valueOf(date)*100000000;
        // The eight-digit yyyyMMdd value is shifted up by eight decimal digits, leaving room for a
        // random part of 0 to 99999998. This gives 16 digits for four-digit years. Two ids made on
        // the same day can still be equal.
        return midPart + new Random().nextInt(99999999);
    }
}
