/*
 * Composite life cycle: when the activity sets up its life cycles, it runs the base setup, then
 * registers a location life cycle and then an analytics life cycle on that activity.
 */
package com.telsavel.android.libguidanceui.lifecycle;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.lifecycle.AnalyticsLifeCycle;
import com.garvetor.android.catalogui.lifecycle.LocationLifeCycle;

public class CommonLifeCycle extends LifeCycle<LifeCycleFragmentActivity> {

	@Override
	public void onSetupLifeCycles(LifeCycleFragmentActivity activity) {
		super.onSetupLifeCycles(activity);
		activity.addLifeCycle(new LocationLifeCycle());
		activity.addLifeCycle(new AnalyticsLifeCycle());
	}

}
