/*
 * Turns broadcast intents into listener callbacks. A started action carries a start Location and
 * an end Location, which are passed on together, and a read-error action triggers the error
 * callback instead. The receiver should be registered with the filter from getIntentFilter, so
 * that only those two actions reach onReceive.
 */
package com.garvetor.android.michelinlocation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import com.garvetor.android.michelinlocation.service.MockLocationProviderService;

/**
 * Relays the two broadcasts of MockLocationProviderService to a MockLocationEnableListener.
 */
public class MockLocationEnabledReceiver extends BroadcastReceiver {
	
	private final MockLocationEnableListener enableListener;
	
	public MockLocationEnabledReceiver(MockLocationEnableListener aListener){
		enableListener = aListener;
	}

	@Override
	public void onReceive(Context adaptationContext, Intent intent) {
		final String action = intent.getAction();
		// Actions are compared ignoring case. If an extra is absent, getParcelableExtra returns
		// null, so the listener can receive null locations.
		if(MockLocationProviderService.ACTION_MOCK_STARTED.equalsIgnoreCase(action)){
			enableListener.onItineraryReady((Location) intent.getParcelableExtra(MockLocationProviderService.GUIDANCE_START_LOCATION), (Location) intent.getParcelableExtra(MockLocationProviderService.GUIDANCE_END_LOCATION));
		}
		// This is a separate if rather than an else, so each action is tested on its own.
		if(MockLocationProviderService.ACTION_MOCK_READ_ERROR.equalsIgnoreCase(action)){
			enableListener.notifiyErrorReadingFile();
		}
	}
	
	/**
	 * Builds a new filter for exactly the two actions that onReceive handles. Use it when
	 * registering this receiver.
	 */
	public IntentFilter getIntentFilter(){
		IntentFilter intentFilter = new IntentFilter(MockLocationProviderService.ACTION_MOCK_STARTED);
		intentFilter.addAction(MockLocationProviderService.ACTION_MOCK_READ_ERROR);
		return intentFilter;
	}

	public interface MockLocationEnableListener{
		void onItineraryReady(Location userLocation,Location destinationLocation);
		void notifiyErrorReadingFile();
	}
}
