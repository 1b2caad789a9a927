/*
 * Measures how long the activity stays resumed and, on pause, passes that time with the
 * orientation read at resume to OrientationStatisticsBusiness, split by the guidance flag. A
 * startTime of zero marks that no interval is open. The time, orientation and manager lookups are
 * protected methods that can be overridden.
 */
package com.garvetor.android.catalogui.lifecycle;

import android.app.Activity;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.catalogui.business.OrientationStatisticsBusiness;

public class OrientationStatisticsLifeCycle extends LifeCycle<Activity> {

	private boolean inGuidage = false;
	
	private int currentOrientation;
	private long startTime;
	
	public OrientationStatisticsLifeCycle() {
	}
	
	public OrientationStatisticsLifeCycle(boolean inGuidage) {
		this.inGuidage = inGuidage;
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		startTime = getCurrentTime();
		// The orientation is sampled once here and used for the whole interval.
		currentOrientation = getOrientation(activity);
		
		// Only the non-guidance case notifies the manager on resume.
		if (!inGuidage) {
			OrientationStatisticsBusiness orientationManager = createOrientationStatisticsManager(activity);
			orientationManager.onResumeInOther();
		}
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		// For example, a resume at 10000 ms and a pause at 13500 ms give a duration of 3500.
		// Resetting startTime to 0 means a second pause without a resume records nothing.
		if (startTime != 0) {
			long duration = getCurrentTime() - startTime;
			startTime = 0;
			OrientationStatisticsBusiness orientationManager = createOrientationStatisticsManager(activity);
			if (inGuidage) {
				orientationManager.onPauseInGuidage(currentOrientation, duration);
			} else {
				orientationManager.onPauseInOther(currentOrientation, duration);
			}
		}
		
	}

	protected int getOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	protected OrientationStatisticsBusiness createOrientationStatisticsManager(
			Activity activity) {
		return new OrientationStatisticsBusiness(activity);
	}

	protected long getCurrentTime() {
		return System.currentTimeMillis();
	}
	
}
