/*
 * Binds to a map-matcher service class and keeps a reference to the service once Android reports
 * the connection. A bind passes the intent extras to the service. onServiceConnected then unwraps
 * the LocalBinder, notifies the optional listener and, if a first location was supplied, feeds it
 * to the service as a GPS fix. updateWithBundle and getService only act on a service after that
 * callback or after setService.
 */
package com.garvetor.android.mapmatching.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.garvetor.android.mapmatching.service.BaseMapMatcherService;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.util.LocalBinder;

public class MapMatchingServiceConnector implements ServiceConnection {

	private boolean guidanceServiceIsBound;

	/**
	 * True from any doBindService call until doUnbindService; unlike the bound flag, it does not
	 * wait for the connection callback.
	 */
	private boolean bindRequested;

	private BaseMapMatcherService baseMapMatcherService;

	private Location firstLocation;

	private OnMapMatchingServiceConnectedListener listener;

	public MapMatchingServiceConnector(Location firstLocation) {
		// Store the first location in order to pass it to the service once connected
		this.firstLocation = firstLocation;
	}

	public MapMatchingServiceConnector() {
	}

	public void doBindService(Context context, Bundle params, Class<? extends BaseMapMatcherService> serviceClass) {
		doBindService(context, params, serviceClass, null);
	}

	public void doBindService(Context context, Bundle params, Class<? extends BaseMapMatcherService> serviceClass, OnMapMatchingServiceConnectedListener listener) {
		this.listener = listener;
		Intent newIntent = new Intent(context, serviceClass);
		newIntent.putExtras(params);
		context.bindService(newIntent, this, Context.BIND_AUTO_CREATE);
		bindRequested = true;
	}

	/**
	 * Binds with an empty extras bundle and leaves the listener from any earlier call unchanged.
	 */
	public void doBindService(Context context, Class<? extends BaseMapMatcherService> serviceClass) {
		Intent newIntent = new Intent(context, serviceClass);
		newIntent.putExtras(new Bundle());
		context.bindService(newIntent, this, Context.BIND_AUTO_CREATE);
		bindRequested = true;
	}

	public void doUnbindService(Context context) {
		// Any bind request is unbound here, whether or not it has connected yet.
		if (bindRequested) {
			// Detach our existing connection.
			context.unbindService(this);
			// Both flags are reset, so a repeated unbind does nothing instead of unbinding a
			// connection Android no longer holds.
			bindRequested = false;
			guidanceServiceIsBound = false;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		guidanceServiceIsBound = true;
		@SuppressWarnings("unchecked")
		LocalBinder<BaseMapMatcherService> binder = (LocalBinder<BaseMapMatcherService>) service;
		baseMapMatcherService = binder.getService();
		// The listener is told about the connection before the first location is delivered.
		callListener();
		if (firstLocation != null) {
			baseMapMatcherService.onLocationReceived(firstLocation, LocationProvider.Name.GPS);
		}
	}

	private void callListener() {
		if (listener != null) {
			listener.onMapMatchingServiceConnected();
		}
	}

	/**
	 * Does nothing until a service has been obtained through onServiceConnected or setService.
	 */
	public void updateWithBundle(Bundle params) {
		if (baseMapMatcherService != null) {
			baseMapMatcherService.updateWithBundle(params);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		guidanceServiceIsBound = false;
	}

	public BaseMapMatcherService getService() {
		return baseMapMatcherService;
	}

	public void setService(BaseMapMatcherService service) {
		this.baseMapMatcherService = service;
	}

	public interface OnMapMatchingServiceConnectedListener {

		void onMapMatchingServiceConnected();

	}
}
