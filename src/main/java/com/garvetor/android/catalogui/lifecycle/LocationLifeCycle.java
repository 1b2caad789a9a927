package com.garvetor.android.catalogui.lifecycle;

import android.location.Location;
import android.support.v4.app.FragmentActivity;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.mapmatching.domain.LocationWrapper;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;

/**
 * Bind the activity to the location service.
 * Post the location event thanks to the {@link com.garvetor.android.mapmatching.utils.BusProvider}.
 * 
 * onStart: Binds to the location service and waits for location.
 * onStop: Unbinds from the location service.
 */
public class LocationLifeCycle extends LifeCycle<FragmentActivity> implements LocationChangedListener {
	
	private MichelinLocationServiceConnector serviceConnector;
	
	@Override
	public void onStart(FragmentActivity activity) {
		super.onStart(activity);
		// A new connector is made on every start, so each start/stop pair binds and unbinds
		// exactly one connector.
		serviceConnector = new MichelinLocationServiceConnector(getActivity(), this);
		serviceConnector.doBindService();
	}

	@Override
	public void onStop(FragmentActivity activity) {
		super.onStop(activity);
		// This relies on onStart having run first. Otherwise serviceConnector is still null.
		serviceConnector.doUnbindService();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onLocationReceived(final Location location, final LocationProvider.Name locationProviderName) {
		// Each fix is re-posted on the bus together with the name of the provider that produced
		// it.
		BusProvider.getInstance().post(new LocationWrapper(location, locationProviderName));
	}

}
