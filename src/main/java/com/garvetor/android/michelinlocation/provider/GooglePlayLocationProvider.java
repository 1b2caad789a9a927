/*
 * Wraps a Google Play services API client that, once connected, asks the fused location API for
 * high-accuracy updates and forwards each fix to the listener tagged GOOGLE_PLAY.
 * startLocationRequest builds the request and starts an asynchronous connect, and onConnected then
 * registers for updates with that request, so the request must exist before the connection
 * completes. stopLocationRequest disconnects a connected client; while the client is still
 * connecting it only sets a flag, and onConnected honours that flag by disconnecting instead of
 * registering.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

/**
 * {@link LocationProvider} class which connect to Google Location Service.
 */
public class GooglePlayLocationProvider implements LocationProvider, GoogleApiClient.OnConnectionFailedListener,
	GoogleApiClient.ConnectionCallbacks, LocationListener {

	/**
	 * Updates are requested every 1000 ms, but fixes may arrive as often as every 100 ms when
	 * other clients already produce them.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
	public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 100;
	protected LocationChangedListener locationChangedListener;
	protected GoogleApiClient locationClient;
	private LocationRequest locationRequest;
	/**
	 * Set when a stop arrives mid-connect, because there is nothing to disconnect yet; read in
	 * onConnected.
	 */
	private boolean disconnectWhenConnected;

	public GooglePlayLocationProvider(final Context context, final LocationChangedListener locationChangedListener) {
		this.locationChangedListener = locationChangedListener;
		locationClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
	}

	@Override
	public Name getName() {
		return Name.GOOGLE_PLAY;
	}

	@Override
	public void startLocationRequest() {
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
		// Cleared on each start so a stop from an earlier run cannot cancel this new connection.
		disconnectWhenConnected = false;
		locationClient.connect();
	}

	@Override
	public void stopLocationRequest() {
		if (locationClient.isConnected()) {
			locationClient.disconnect();
		} else if (locationClient.isConnecting()) {
			disconnectWhenConnected = true;
		}
	}

	@Override
	public boolean isAvailable(final Context context) {
		return (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
	}

	@Override
	public void onConnected(final Bundle connectionHint) {
		if (disconnectWhenConnected) {
			// The client now reports connected, so this call takes the disconnect branch instead
			// of setting the flag again.
			stopLocationRequest();
			return;
		}
		LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
	}

	@Override
	public void onConnectionSuspended(final int i) {
	}

	@Override
	public void onLocationChanged(final Location location) {
		locationChangedListener.onLocationReceived(location, getName());
	}

	@Override
	public void onConnectionFailed(final ConnectionResult connectionResult) {
	}
}
