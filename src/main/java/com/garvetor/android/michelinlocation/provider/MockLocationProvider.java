/*
 * Feeds locations supplied by calls rather than by the system: injectMockLocation forwards a
 * location to the listener tagged MOCK, but only between startLocationRequest and
 * stopLocationRequest. Start registers and enables a LocationManager test provider under NAME when
 * it is not already enabled, and stop disables and removes it. The started flag alone gates
 * injection, and isAvailable reports false for any context.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

/**
 * Location Provider for Mock Locations.
 */
public class MockLocationProvider implements LocationProvider, LocationListener {

	public static final String NAME = "fakelocation";
	private LocationManager locationManager;
	/**
	 * Set by start and cleared by stop; injected locations are dropped while it is false.
	 */
	private boolean started;
	private LocationChangedListener locationChangedListener;

	public MockLocationProvider(final Context context, final LocationChangedListener locationChangedListener) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.locationChangedListener = locationChangedListener;
	}

	@Override
	public Name getName() {
		return Name.MOCK;
	}

	@Override
	public void startLocationRequest() {
		// Adding is skipped when the provider is already enabled, so repeated starts do not
		// register it twice.
		if (!locationManager.isProviderEnabled(NAME)) {
			addMockProvider();
		}
		started = true;
	}

	@Override
	public void stopLocationRequest() {
		// Cleared before the test provider is removed, so injection stops even if the removal
		// throws.
		started = false;
		if (locationManager.isProviderEnabled(NAME)) {
			removeMockLocationProvider();
		}
	}

	@Override
	public boolean isAvailable(final Context context) {
		return false;
	}

	@Override
	public void onLocationChanged(final Location location) {
		// Unlike injection, this path does not check started, only that a listener exists.
		if (locationChangedListener != null) {
			locationChangedListener.onLocationReceived(location, getName());
		}
	}

	@Override
	public void onStatusChanged(final String s, final int i, final Bundle bundle) {
	}

	@Override
	public void onProviderEnabled(final String s) {
	}

	@Override
	public void onProviderDisabled(final String s) {
	}

	public void injectMockLocation(final Location location) {
		sendLocationByLocationManager(location);
	}

	private void sendLocationByLocationManager(final Location location) {
		if (started && locationChangedListener != null) {
			locationChangedListener.onLocationReceived(location, getName());
		}
	}

	private void addMockProvider() {
		try {
			// No network, satellite, cell or cost requirement and no altitude support, but speed
			// and bearing support, with no power or accuracy requirement.
			locationManager.addTestProvider(NAME, false, false, false, false, false, true, true, android.location.Criteria.NO_REQUIREMENT, android.location.Criteria.NO_REQUIREMENT);
			locationManager.setTestProviderEnabled(NAME, true);
		} catch (IllegalArgumentException e) {
			// ignored
		}
	}

	private void removeMockLocationProvider() {
		try {
			locationManager.setTestProviderEnabled(NAME, false);
			locationManager.removeTestProvider(NAME);
		} catch (Exception e) {
			// ignored
		}
	}
}
