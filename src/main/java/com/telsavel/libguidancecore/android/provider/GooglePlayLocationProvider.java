/*
 * Gets high-accuracy locations through a Play services LocationClient and forwards each one to the
 * listener tagged as Google Play. Starting builds the request and then connects; the request is
 * registered only when onConnected fires, so updates begin asynchronously. Stopping disconnects
 * only if the client is connected. The two mock methods act only while the client is connected and
 * otherwise do nothing.
 */
package com.telsavel.libguidancecore.android.provider;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.telsavel.libguidancecore.android.listener.LocationChangedListener;

public class GooglePlayLocationProvider implements LocationProvider, GooglePlayServicesClient.OnConnectionFailedListener, 
		GooglePlayServicesClient.ConnectionCallbacks, LocationListener{
		
	/**
	 * This is the fastest rate at which updates are accepted. With the 1000 ms normal interval,
	 * fixes may arrive up to ten times per second.
	 */
	public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 100;
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
	private LocationChangedListener locationChangedListener;
	private LocationClient mLocationClient;
	private LocationRequest mLocationRequest;

	public GooglePlayLocationProvider(Context aContext, LocationChangedListener aLocationChangedListener){
		locationChangedListener = aLocationChangedListener;
		mLocationClient = new LocationClient(aContext, this, this);
	}

	@Override
	public void startRequestLocation() {
		// The request is built before connect() so that onConnected, which reads mLocationRequest,
		// finds it already set.
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
		mLocationClient.connect();
	}

	@Override
	public void stopRequestLocation() {
		if(mLocationClient.isConnected())
			mLocationClient.disconnect();
	}
	
	@Override
	public void onConnected(Bundle arg0) {
		// Registers the request prepared by startRequestLocation now that the client is connected;
		// this provider is the callback.
		mLocationClient.requestLocationUpdates(mLocationRequest, this);
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}

	@Override
	public void onLocationChanged(Location location) {
		locationChangedListener.onLocationReceived(location, LocationChangedListener.LocationProviderName.GooglePlay);
	}
	
	/**
	 * Switches the connected client to mock mode and injects the given location.
	 * @param location The injected mock location
	 */
	public void injectMockLocation(Location location){
		if(mLocationClient != null && mLocationClient.isConnected()){
			mLocationClient.setMockMode(true);
			mLocationClient.setMockLocation(location);
		}
	}
	
	/**
	 * Passing false turns off the mock mode that injectMockLocation switched on. When the client
	 * is disconnected, the call is ignored.
	 */
	public void setMockLocationEnabled(boolean enabled){
		if(mLocationClient != null && mLocationClient.isConnected()){
			mLocationClient.setMockMode(enabled);
		}
	}

}
