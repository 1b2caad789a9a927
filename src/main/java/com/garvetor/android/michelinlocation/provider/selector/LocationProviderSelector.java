/*
 * Base class that keeps an ordered list of LocationProviders and fans start and stop out to each
 * one whose isAvailable(context) holds. Subclasses decide through isLocationProviderValid which
 * provider's fixes count.
 */
package com.garvetor.android.michelinlocation.provider.selector;

import android.content.Context;

import com.garvetor.android.michelinlocation.provider.LocationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the location providers, starts and stops those available on the device, and decides which
 * provider's fixes are used.
 */
public abstract class LocationProviderSelector {

	private final Context context;
	/**
	 * Nothing checks for duplicates, so a provider added twice is started and stopped twice.
	 */
	private final List<LocationProvider> locationProviders = new ArrayList<LocationProvider>();

	protected LocationProviderSelector(final Context context) {
		this.context = context;
	}

	public void addLocationProvider(final LocationProvider locationProvider) {
		locationProviders.add(locationProvider);
	}

	public abstract boolean isLocationProviderValid(LocationProvider.Name locationProviderName);

	public void startLocationRequest() {
		for (final LocationProvider locationProvider : locationProviders) {
			if (locationProvider.isAvailable(context)) {
				locationProvider.startLocationRequest();
			}
		}
	}

	public void stopLocationRequest() {
		// Availability is checked again at stop time, so a provider that stopped being available
		// after it was started is not stopped here.
		for (final LocationProvider locationProvider : locationProviders) {
			if (locationProvider.isAvailable(context)) {
				locationProvider.stopLocationRequest();
			}
		}
	}
}
