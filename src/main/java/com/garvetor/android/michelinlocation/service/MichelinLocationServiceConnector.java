/*
 * Binds a context to the location service and, once the binder arrives, registers one listener,
 * starts the optional timeout, applies a selector stored earlier and starts mock mode if it was
 * requested. Calls made before the connection are buffered: setLocationProviderSelector keeps the
 * selector, and doBindServiceForMockLocation sets a flag that onServiceConnected acts on.
 * doUnbindService stops mock mode while still bound, unbinds, and then removes the listener.
 */
package com.garvetor.android.michelinlocation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.provider.selector.LocationProviderSelector;
import com.garvetor.android.michelinlocation.util.LocalBinder;

/**
 * Utility class for connecting with a MichelinLocationService and Listener.
 */
public class MichelinLocationServiceConnector implements ServiceConnection {

	private final Context context;
	private LocationProviderSelector locationProviderSelector;
	private LocationChangedListener locationListener;
	private boolean isMockEnabled = false;
	private MichelinLocationService michelinLocationService;
	private boolean isServiceBound;
	/**
	 * -1 means no timer, because the service ignores negative timeouts.
	 */
	private int timeoutInMs;

	public MichelinLocationServiceConnector(final Context context, final LocationChangedListener locationChangeListener) {
		this.context = context;
		this.locationListener = locationChangeListener;
		timeoutInMs = -1;
	}

	public MichelinLocationServiceConnector(final Context context, final LocationChangedWithTimeoutListener locationChangedWithTimeoutListener, final int timeoutInMs) {
		this.context = context;
		this.locationListener = locationChangedWithTimeoutListener;
		this.timeoutInMs = timeoutInMs;
	}

	public void doBindService() {
		final Intent intent = new Intent(context, MichelinLocationService.class);
		// True only means the bind was requested; the service reference arrives later in
		// onServiceConnected.
		isServiceBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void doBindServiceForMockLocation() {
		doBindService();
		// The connection callback runs asynchronously, so the flag is in place before
		// onServiceConnected reads it.
		isMockEnabled = true;
	}

	public void doUnbindService() {
		// Mock location must be stopped while the service is still bound
		if (isMockEnabled) {
			stopMockLocation();
		}

		if (isServiceBound) {
			context.unbindService(this);
			isServiceBound = false;
		}
		if(michelinLocationService!=null){
			// The service reference outlives the unbind, so the listener is still removed from it.
			michelinLocationService.removeLocationChangeListener(locationListener);
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, final IBinder binder) {
		// Assumes the service returns its local binder, that is, that it runs in this process.
		final LocalBinder<MichelinLocationService> castedBinder = (LocalBinder<MichelinLocationService>) binder;
		michelinLocationService = castedBinder.getService();
		isServiceBound = true;
		michelinLocationService.addLocationChangedListener(locationListener);
		// With the single-argument constructor this passes -1, which the service ignores.
		michelinLocationService.setTimeoutInMsAndStartTimer(timeoutInMs);

		if(locationProviderSelector!=null){
			michelinLocationService.setLocationProviderSelector(locationProviderSelector);
			// Cleared so a later reconnection does not apply the same selector again.
			locationProviderSelector = null;
		}

		if (isMockEnabled) {
			// Runs after the selector is applied, so mock mode stops whichever selector is now
			// active.
			startMockLocation();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}

	public void startMockLocation() {
		// Before the connection these calls do nothing; unlike the selector, they are not
		// buffered.
		if (michelinLocationService != null && isServiceBound) {
			michelinLocationService.startMockLocation();
		}
	}

	public void stopMockLocation() {
		if (michelinLocationService != null && isServiceBound) {
			michelinLocationService.stopMockLocation();
		}
	}

	public MichelinLocationService getMichelinLocationService() {
		return michelinLocationService;
	}

	public void setLocationProviderSelector(final LocationProviderSelector locationProviderSelector) {
		if (michelinLocationService != null && isServiceBound) {
			michelinLocationService.setLocationProviderSelector(locationProviderSelector);
		} else {
			// Kept until onServiceConnected applies it.
			this.locationProviderSelector = locationProviderSelector;
		}
	}
}
