/*
 * ServiceConnection that binds the location service, creating it if needed, and registers the
 * given listener once the connection arrives, so its owner receives filtered locations.
 * doUnbindService undoes both steps, and mock toggling is passed on only while connected.
 */
package com.telsavel.libguidancecore.android.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telsavel.libguidancecore.android.listener.LocationChangedListener;

public class MichelinLocationServiceConnector implements ServiceConnection {
	
	private final Context context;
	/**
	 * Set from the result of bindService and again in onServiceConnected. Reset after unbinding so
	 * unbindService is not called a second time.
	 */
	private boolean serviceIsBound;
	private LocationChangedListener locationListener;
	
	private MichelinLocationService michelinLocationService;
	
	public MichelinLocationServiceConnector(Context context,LocationChangedListener locationChangeListener) {
		super();
		this.context = context;
		this.locationListener = locationChangeListener;
	}

	
	public void doBindService(){
		// The service is delivered later and asynchronously through onServiceConnected. Until then
		// michelinLocationService stays null.
		serviceIsBound = context.bindService(new Intent(context,MichelinLocationService.class), this, Context.BIND_AUTO_CREATE);
	}
	
	public void doUnbindService(){
		// serviceIsBound becomes true once the bind request is accepted, so unbinding before the
		// connection completes also releases the pending binding.
		if(serviceIsBound){
			context.unbindService(this);
			serviceIsBound=false;
		}
		// The service reference is kept after unbinding, so the listener is removed through it
		// even once the binding is gone.
		if(michelinLocationService != null) {
			michelinLocationService.removeLocationChangeListener(locationListener);
			
		}
		
	}
	
	public void onServiceConnected(ComponentName className, IBinder binder) {
		@SuppressWarnings("unchecked")		
		LocalBinder<MichelinLocationService> pirvateLocalBinder=(LocalBinder<MichelinLocationService>)binder;
		michelinLocationService = pirvateLocalBinder.getService();
		serviceIsBound=true;
		michelinLocationService.addLocationChangedListener(locationListener);
	}

	/**
	 * michelinLocationService keeps its last reference after a disconnect.
	 */
	public void onServiceDisconnected(ComponentName className) {
	}
	
	public void setMockLocationEnabled(boolean enable){
		// Ignored until the connection has delivered the service.
		if(michelinLocationService!=null&&serviceIsBound){
			michelinLocationService.setMockLocationEnabled(enable);
		}
	}
	
	public MichelinLocationService getMichelinLocationService() {
		return michelinLocationService;
	}
}
