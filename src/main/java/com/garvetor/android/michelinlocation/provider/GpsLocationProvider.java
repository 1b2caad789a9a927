/*
 * Wraps the platform LocationManager's GPS provider: start registers this object for updates, stop
 * removes it, and each fix is restamped with the current clock time before it is forwarded tagged
 * GPS. The network and passive subclasses reuse the manager, the listener and this forwarding, and
 * replace only the name, the start and the availability check.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

import java.util.List;

/**
 * {@link LocationProvider} class which wrap Android LocationManager.
 */
public class GpsLocationProvider implements LocationProvider, LocationListener {

	protected LocationManager locationManager;
	protected LocationChangedListener locationChangedListener;

	public GpsLocationProvider(final Context context, final LocationChangedListener locationChangedListener) {
		this.locationChangedListener = locationChangedListener;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public Name getName() {
		return Name.GPS;
	}

	@Override
	public void startLocationRequest() {
		// Minimum time 100 ms and minimum distance 0 m, so a fix is delivered even when the device
		// has not moved.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100, 0, this);
	}

	@Override
	public void stopLocationRequest() {
		locationManager.removeUpdates(this);
	}

	@Override
	public boolean isAvailable(final Context context) {
		final List<String> providers = locationManager.getAllProviders();
		// True when the device has a GPS provider, whether or not the user has it switched on.
		return providers.contains(LocationManager.GPS_PROVIDER);
	}

	@Override
	public void onLocationChanged(final Location aLocation) {
		// Replaces the fix time with the device clock at the moment of receipt, so downstream code
		// sees arrival time rather than the time reported in the fix.
		aLocation.setTime(System.currentTimeMillis());
		locationChangedListener.onLocationReceived(aLocation, getName());
	}

	@Override
	public void onProviderDisabled(final String provider) {
	}

	@Override
	public void onProviderEnabled(final String provider) {
	}

	@Override
	public void onStatusChanged(final String provider, final int status, final Bundle extras) {
	}
}
