/*
 * Wraps the platform LocationManager. Starting subscribes this object to GPS updates, each fix is
 * forwarded to the LocationChangedListener tagged as coming from the Android provider, and
 * stopping removes the subscription. The same instance acts as both the registered listener and
 * the removal key, so stop must be called on the instance that started.
 */
package com.telsavel.libguidancecore.android.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.telsavel.libguidancecore.android.listener.LocationChangedListener;

public class AndroidLocationProvider implements LocationProvider, LocationListener {

	private LocationManager locationManager;
	private LocationChangedListener locationChangedListener = null;
	
	public AndroidLocationProvider(Context aContext, LocationChangedListener aListner){
		this.locationChangedListener = aListner;
		this.locationManager = (LocationManager) aContext.getSystemService(Context.LOCATION_SERVICE);
	}
	
	@Override
	public void startRequestLocation() {
		 // Asks for GPS updates with a 100 ms minimum time and a zero minimum distance, so even
		 // tiny movements can be reported.
		 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100l , 0.0f, this);

	}

	@Override
	public void stopRequestLocation() {
		locationManager.removeUpdates(this);
		
	}

	@Override
	public void onLocationChanged(Location aLocation) {
		locationChangedListener.onLocationReceived(aLocation, LocationChangedListener.LocationProviderName.Android);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
