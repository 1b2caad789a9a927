package com.garvetor.android.michelinlocation.listener;

import android.location.Location;

import com.garvetor.android.michelinlocation.provider.LocationProvider;

/**
 * Interface of the Location Changed Listener.
 */
public interface LocationChangedListener {

    /**
     * Fire when an accurate location is received
     * 
     * @param location
     *            The accurate location
     * @param provider
     *            The name of the location provider
     */
    public void onLocationReceived(Location location, LocationProvider.Name provider);

}
