/*
 * Gathers locations from the Android provider and a second provider that are started together,
 * filters them, and forwards each new accepted fix to every registered LocationChangedListener.
 * Android fixes take precedence over the other provider for two seconds. Mock mode stops both
 * providers so that only injected locations arrive, and turning it off starts them again. Clients
 * in the same process bind through LocalBinder and register their listeners on the returned
 * service.
 */
package com.telsavel.libguidancecore.android.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.listener.LocationValidator;
import com.telsavel.libguidancecore.android.listener.LocationChangedListener;
import com.telsavel.libguidancecore.android.provider.AndroidLocationProvider;
import com.telsavel.libguidancecore.android.provider.GooglePlayLocationProvider;

import java.util.HashSet;
import java.util.Set;

public class MichelinLocationService extends Service implements LocationChangedListener{

	private AndroidLocationProvider androidLocationProvider;
	private GooglePlayLocationProvider googlePlayLocationProvider;
	/**
	 * Held in a HashSet, so adding the same listener twice registers it only once.
	 */
	private final Set<LocationChangedListener> locationChangedListeners=new HashSet<LocationChangedListener>();
	
	private final LocalBinder<MichelinLocationService> localBinder = new LocalBinder<MichelinLocationService>(this);
	/**
	 * Time in ms from Location.getTime of the last Android fix. It starts at 0, so other providers
	 * pass the filter until an Android fix arrives.
	 */
	private long lastDateAndroidReceived = 0;
	
	/**
	 * Last location forwarded to listeners. It starts as null and is compared with each new fix to
	 * drop repeats.
	 */
	private Location previousLocation;
	
	@Override
	public IBinder onBind(Intent intent) {
		return localBinder;
	}
	
	/**
	 * true stops both providers and false restarts them through activeProviders.
	 */
	public void setMockLocationEnabled(boolean enable){
		if(enable) {
			stopProviders();
		}else {
			activeProviders();
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		activeProviders();
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		locationChangedListeners.clear();
		stopProviders();
	}
	
	/**
	 * Stopping first means a repeated call replaces the running providers instead of adding a
	 * second pair. Each new provider reports back to this service as its listener.
	 */
	public void activeProviders(){
		stopProviders();
		androidLocationProvider=new AndroidLocationProvider(this,this);
		googlePlayLocationProvider=new GooglePlayLocationProvider(this,this);
		androidLocationProvider.startRequestLocation();
		googlePlayLocationProvider.startRequestLocation();
	}
	
	/**
	 * Can be called when the providers were never started or are already stopped. Nulling the
	 * fields marks them as stopped.
	 */
	public void stopProviders(){
		if(androidLocationProvider!=null){
			androidLocationProvider.stopRequestLocation();
			androidLocationProvider=null;
		}
		if(googlePlayLocationProvider!=null){
			googlePlayLocationProvider.stopRequestLocation();
			googlePlayLocationProvider=null;
		}
	}
	
	public void addLocationChangedListener(LocationChangedListener locationListener){
		locationChangedListeners.add(locationListener);
	}
	
	public void removeLocationChangeListener(LocationChangedListener locationListener){
		locationChangedListeners.remove(locationListener);
	}
	
	/**
	 * Mock mode is switched on first so the real providers stop. The location then goes through
	 * the same filter as provider fixes, tagged Mock.
	 */
	public void injectLocation(Location location) {
		setMockLocationEnabled(true);
		onLocationReceived(location,LocationProviderName.Mock);
	}
	
	@Override
	public void onLocationReceived(Location location,LocationProviderName locationProviderName) {
		
		// Any fix that is not from Android, Mock included, is dropped when its time is less than
		// 2000 ms after the last Android fix. Example: Android at 10000, other at 11500 gives a
		// difference of 1500, which is dropped. Other at 12500 gives 2500, which passes. Earlier
		// times give a negative difference and are dropped too.
		if(locationProviderName==LocationProviderName.Android) {
			lastDateAndroidReceived = location.getTime();
		}
		else if(location.getTime() - lastDateAndroidReceived < 2000) 
			return; // ignore other providers within 2s of the last Android location received

		// previousLocation changes only when a fix is forwarded.
		if(!LocationValidator.isEqualLocations(previousLocation, location)){
			previousLocation = location;
			for(LocationChangedListener locationChangedListener:locationChangedListeners){
				locationChangedListener.onLocationReceived(location,locationProviderName);
			}	
		}
	}
}
