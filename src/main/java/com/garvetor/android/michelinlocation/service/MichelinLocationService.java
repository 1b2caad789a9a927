/*
 * Bound service that runs a provider selector, filters each incoming fix and fans it out to
 * registered listeners. Every provider reports back to the service itself: onLocationReceived
 * restarts the timeout timer, asks the selector whether that provider is acceptable now, drops a
 * fix equal to the last one dispatched, and then dispatches. Mock mode stops the selector's
 * providers and routes injected locations through a mock provider into the same path, and
 * stopMockLocation restarts the selector. An optional timeout handler reports searches without a
 * fix to listeners that support timeout callbacks.
 */
package com.garvetor.android.michelinlocation.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.listener.LocationTimeOutHandler;
import com.garvetor.android.michelinlocation.listener.LocationValidator;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.MockLocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.DefaultLocationProviderSelector;
import com.garvetor.android.michelinlocation.provider.selector.LocationProviderSelector;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.michelinlocation.util.LocalBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * Localisation Service which provide Location.
 * It can get locations from GPS, Network, Google Play service and Mock.
 * Plus, it selects properly dynamicallly the LocationProvider in order to have the best location as possible.
 * The Location are given by {@link LocationChangedListener}.
 */
public class MichelinLocationService extends Service implements LocationChangedWithTimeoutListener {

	/**
	 * A set, so a listener added twice is notified once; notification order is not defined.
	 */
	private final Set<LocationChangedListener> locationChangedListeners = new HashSet<LocationChangedListener>();
	private final LocalBinder<MichelinLocationService> localBinder = new LocalBinder<MichelinLocationService>(this);
	private LocationTimeOutHandler locationTimeOutHandler;
	private MockLocationProvider mockLocationProvider;
	private LocationProviderSelector locationProviderSelector;
	/**
	 * Last fix that was dispatched, used to suppress duplicates; null until the first dispatch.
	 */
	private Location previousLocation;

	@Override
	public IBinder onBind(final Intent intent) {
		return localBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service is passed as listener, so every provider's fixes come back through
		// onLocationReceived before anyone else sees them.
		locationProviderSelector = new DefaultLocationProviderSelector(this, this);
		startProviders();
	}

	void startProviders() {
		locationProviderSelector.startLocationRequest();
	}

	protected void setLocationTimeOutHandler(final LocationTimeOutHandler locationTimeOutHandler) {
		this.locationTimeOutHandler = locationTimeOutHandler;
	}

	public void setTimeoutInMsAndStartTimer(final int timeoutInMs) {
		// A negative value, such as the -1 the connector passes when no timeout was given, leaves
		// any existing timer as it is; zero or more replaces it.
		if (timeoutInMs >= 0) {
			if (locationTimeOutHandler != null) {
				// The old timer is stopped first so it cannot fire after its replacement starts.
				locationTimeOutHandler.stopTimer();
			}
			locationTimeOutHandler = new LocationTimeOutHandler(this, timeoutInMs);
			locationTimeOutHandler.startTimer();
		}
	}

	public void setLocationProviderSelector(final LocationProviderSelector locationProviderSelector) {
		// The old selector's providers are stopped before the swap so they stop feeding fixes into
		// this service.
		stopProviders();
		this.locationProviderSelector = locationProviderSelector;
		startProviders();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners are cleared first, so fixes that arrive while providers shut down reach no
		// one.
		locationChangedListeners.clear();
		stopLocationTimeOutHandler();
		stopProviders();
	}

	private void stopLocationTimeOutHandler() {
		if (locationTimeOutHandler != null) {
			locationTimeOutHandler.stopTimer();
			locationTimeOutHandler = null;
		}
	}

	public void stopProviders() {
		if (locationProviderSelector != null) {
			locationProviderSelector.stopLocationRequest();
		}
	}

	public void addLocationChangedListener(final LocationChangedListener listener) {
		locationChangedListeners.add(listener);
	}

	public void removeLocationChangeListener(final LocationChangedListener locationListener) {
		locationChangedListeners.remove(locationListener);
	}

	public void injectLocation(final Location location) {
		if (mockLocationProvider == null) {
			// The first injection switches to mock mode, which checks the mock permission and
			// stops the real providers.
			startMockLocation();
		}
		mockLocationProvider.injectMockLocation(location);
	}

	@Override
	public void onLocationReceived(final Location location, final LocationProvider.Name locationProviderName) {
		// The timer restarts on every fix, even ones rejected below, so the timeout measures
		// silence from all providers.
		restartTimeOutTimer(location);
		// With the default selector, a GPS fix at time 0 is accepted; a Google Play fix 1500 ms
		// later is rejected because 1500 is not over 2000; one at 2500 ms passes, then the
		// equality check drops it if it matches previousLocation.
		if (locationProviderSelector.isLocationProviderValid(locationProviderName) && !LocationValidator.areLocationEquals(previousLocation,location)) {
			previousLocation = location;
			dispatchLocation(location, locationProviderName);
		}
	}

	void restartTimeOutTimer(final Location location) {
		if (locationTimeOutHandler != null) {
			locationTimeOutHandler.reStartTimer(location);
		}
	}

	private void dispatchLocation(final Location location, final LocationProvider.Name locationProviderName) {
		for (final LocationChangedListener listener : locationChangedListeners) {
			listener.onLocationReceived(location, locationProviderName);
		}
	}

	@Override
	public void onLocationSearchTimeout() {
		for (final LocationChangedListener listener : locationChangedListeners) {
			// Plain listeners are skipped; only those implementing the timeout interface receive
			// the callback.
			if (listener instanceof LocationChangedWithTimeoutListener) {
				((LocationChangedWithTimeoutListener) listener).onLocationSearchTimeout();
			}
		}
	}

	public void startMockLocation() {
		// Throws before anything is stopped, so a missing permission leaves the real providers
		// running.
		checkMockLocationPermission();
		stopProviders();
		// The service is the mock provider's listener, so injected fixes re-enter
		// onLocationReceived tagged MOCK, which the default selector accepts without waiting.
		mockLocationProvider = new MockLocationProvider(this, this);
		mockLocationProvider.startLocationRequest();
	}

	private void checkMockLocationPermission() {
		if (!GeolocationUtils.isMockLocationPermissionEnabled(this)) {
			throw new RuntimeException("android.permission.ACCESS_MOCK_LOCATION is missing in your Manifest");
		}
	}

	public void stopMockLocation() {
		if (mockLocationProvider != null) {
			mockLocationProvider.stopLocationRequest();
		}
		// The selector restarts even when mock mode was never started.
		startProviders();
	}
}
