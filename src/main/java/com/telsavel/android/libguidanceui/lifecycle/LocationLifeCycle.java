/*
 * Binds to the location service while the activity is started and unbinds when it stops, passing
 * itself to the connector as the location listener.
 */
package com.telsavel.android.libguidanceui.lifecycle;

import android.location.Location;
import android.support.v4.app.FragmentActivity;

import com.telsavel.android.libguidanceui.activity.LifeCycle;
import com.telsavel.libguidancecore.android.listener.LocationChangedListener;
import com.telsavel.libguidancecore.android.service.MichelinLocationServiceConnector;

public class LocationLifeCycle extends LifeCycle<FragmentActivity> implements LocationChangedListener {
	
	private MichelinLocationServiceConnector serviceConnector;

	@Override
	public void onStart(FragmentActivity activity) {
		super.onStart(activity);
		// A new connector is built on each start from getActivity() rather than the parameter, so
		// each stop unbinds the connector bound by the latest start.
		serviceConnector = new MichelinLocationServiceConnector(getActivity(), this);
		serviceConnector.doBindService();
	}
	
	
	
	@Override
	public void onStop(FragmentActivity activity) {
		super.onStop(activity);
		serviceConnector.doUnbindService();
	}



	@Override
	public void onLocationReceived(Location location, LocationProviderName locationProviderName) {
		
	}

}
