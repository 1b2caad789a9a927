package com.garvetor.android.catalogui.lifecycle;

import android.app.Activity;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.mapmatching.utils.BusProvider;

/**
 * Register the activity to produced and consumed events of the {@link com.garvetor.android.mapmatching.utils.BusProvider}. 
 */
public class BusLifeCycle extends LifeCycle<Activity> {

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		// Registration covers only the resumed span. Pause undoes it, which keeps register and
		// unregister balanced.
		BusProvider.getInstance().register(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		BusProvider.getInstance().unregister(activity);
	}
}
