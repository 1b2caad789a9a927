/*
 * Tells the shared analytics broadcast singleton each time the hosting activity resumes or pauses,
 * after the base LifeCycle handling has run.
 */
package com.garvetor.android.catalogui.lifecycle;

import android.app.Activity;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.android.catalogui.activity.LifeCycle;

public class AnalyticsLifeCycle extends LifeCycle<Activity> {

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		AnalyticsEventBroadcast.getInstance().activityResumed();
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		AnalyticsEventBroadcast.getInstance().activityPaused();
	}
	
}
