/*
 * Reuses the GPS wrapper's location manager, listener and fix restamping, but subscribes to the
 * passive provider, which reports fixes that other requests cause, and tags them PASSIVE. Stopping
 * and the status callbacks are inherited unchanged.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.LocationManager;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

import java.util.List;

/**
 * Based on LocationProvider which wrap Android LocationManager and extend it with Passive approach.
 */
public class PassiveLocationProvider extends GpsLocationProvider {

	public PassiveLocationProvider(final Context context, final LocationChangedListener locationChangedListener) {
		super(context, locationChangedListener);
	}

	@Override
	public Name getName() {
		return Name.PASSIVE;
	}

	@Override
	public void startLocationRequest() {
		final List<String> providers = locationManager.getAllProviders();
		// When the provider list is null or has no passive provider, start does nothing and no
		// updates arrive.
		if (providers != null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
			// Same 100 ms and 0 m thresholds as the GPS wrapper.
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 100, 0, this);
		}
	}

	@Override
	public boolean isAvailable(final Context context) {
		final List<String> providers = locationManager.getAllProviders();
		return providers.contains(LocationManager.PASSIVE_PROVIDER);
	}
}
