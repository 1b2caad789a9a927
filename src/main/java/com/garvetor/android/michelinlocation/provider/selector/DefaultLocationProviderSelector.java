package com.garvetor.android.michelinlocation.provider.selector;

import android.content.Context;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.GooglePlayLocationProvider;
import com.garvetor.android.michelinlocation.provider.GpsLocationProvider;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.NetworkLocationProvider;

/**
 * Default Implementation for a LocationProviderSelector which handle correctly the scenario where both the Google Play Service Approach and Android one.
 * Indeed android location is faster (near instant), so we need to be strict with the precision (assumed thanks to the gps).
 * However, when a gps is not fixed, if a gps location falls, we need to accept other providers.
 */
public class DefaultLocationProviderSelector extends LocationProviderSelector {

	/**
	 * Static and non-final, so changing it affects every selector instance.
	 */
	public static int DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS = 2000;
	/**
	 * Stays 0 until the first location is accepted. After that it holds the time of the latest
	 * accepted GPS or network fix.
	 */
	private long latestAndroidLocationDate;

	public DefaultLocationProviderSelector(final Context context, final LocationChangedListener locationChangedListener) {
		super(context);
		latestAndroidLocationDate = 0;
		addLocationProvider(new GpsLocationProvider(context, locationChangedListener));
		addLocationProvider(new NetworkLocationProvider(context, locationChangedListener));
		addLocationProvider(new GooglePlayLocationProvider(context, locationChangedListener));
	}

	@Override
	public boolean isLocationProviderValid(final LocationProvider.Name locationProviderName) {
		boolean isLocationValid;
		final long currentTime = System.currentTimeMillis();

		// The first location from any provider, even Google Play, sets the date. Example: a GPS
		// fix at 10000 stamps 10000. A network or Google Play fix at 11500 is then rejected (1500
		// ≤ 2000), and one at 12500 is accepted.
		if (shouldAcceptLocationWithoutWait(locationProviderName)) {
			latestAndroidLocationDate = currentTime;
			isLocationValid = true;
		} else if (hasWaitEnoughTime(currentTime)) {
			isLocationValid = chooseNetworkOverGooglePlay(locationProviderName, currentTime);
		} else {
			isLocationValid = false;
		}

		return isLocationValid;
	}

	//Should not wait if: no location received by android provider, gps event, injected (mock) event.
	private boolean shouldAcceptLocationWithoutWait(final LocationProvider.Name locationProviderName) {
		return latestAndroidLocationDate == 0 || locationProviderName == LocationProvider.Name.GPS || locationProviderName == LocationProvider.Name.MOCK;
	}

	private boolean hasWaitEnoughTime(final long currentTime) {
		// The comparison is strictly greater, so a gap of exactly 2000 ms still rejects.
		return currentTime - latestAndroidLocationDate > DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS;
	}

	private boolean chooseNetworkOverGooglePlay(final LocationProvider.Name locationProviderName, final long currentTime) {
		// Only a network fix restarts the wait. Google Play fixes keep being accepted until the
		// next GPS or network fix.
		if (locationProviderName == LocationProvider.Name.NETWORK) {
			latestAndroidLocationDate = currentTime; //accept network location and consider this like a new android fix to be after the event
		}
		return true;
	}
}
