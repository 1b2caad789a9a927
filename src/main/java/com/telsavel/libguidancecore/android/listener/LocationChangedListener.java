package com.telsavel.libguidancecore.android.listener;

import android.location.Location;

/**
 * Interface of the Location Changed Listener.
 */
public interface LocationChangedListener {

    /**
     * Location provider names enumaration
     * 
     *
     */
    public enum LocationProviderName {
	/**
	 * Passed with every fix so listeners can tell which provider produced it.
	 */
	Android, Mock, GooglePlay
    }

    /**
     * Fire when an accurate location is received
     * 
     * @param location
     *            The accurate location
     * @param provider
     *            The name of the location provider
     */
    public void onLocationReceived(Location location, LocationProviderName provider);

}
