package com.garvetor.android.mapmatching.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network status utilities
 * 
 */
public class NetworkUtils {

    /**
     * Returns true if the active network is available
     *  
     * @param ctx application ctx
     * @return availability of network connection
     */
    public static boolean isNetworkAvailable(Context ctx){
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // unavailable.
        return networkInfo != null && networkInfo.isAvailable();
    }
}
