package com.telsavel.android.libguidanceui.lifecycle;

import com.telsavel.android.libguidanceui.activity.LifeCycle;
import com.telsavel.android.libguidanceui.activity.LifeCycleFragmentActivity;

public class CommonLifeCycle extends LifeCycle<LifeCycleFragmentActivity> {

	/**
	 * Any activity that installs this lifecycle also gets the location and analytics lifecycles,
	 * added in this order.
	 */
	@Override
	public void onSetupLifeCycles(LifeCycleFragmentActivity activity) {
		super.onSetupLifeCycles(activity);
		activity.addLifeCycle(new LocationLifeCycle());
		activity.addLifeCycle(new AnalyticsLifeCycle());
	}

}
