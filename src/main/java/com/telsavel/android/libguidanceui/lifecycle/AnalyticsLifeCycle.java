/*
 * Forwards activity resume and pause to the shared analytics broadcaster, after the base class
 * handling, so analytics learn when an activity enters or leaves the foreground.
 */
package com.telsavel.android.libguidanceui.lifecycle;

import android.app.Activity;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.telsavel.android.libguidanceui.activity.LifeCycle;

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
