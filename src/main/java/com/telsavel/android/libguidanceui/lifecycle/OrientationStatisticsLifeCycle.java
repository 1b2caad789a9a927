/*
 * Measures how long an activity stays visible in one orientation and reports it to the statistics
 * business object on pause. Resume stores the start time and orientation, and pause turns them
 * into a duration. The duration is reported as guidance or other usage, depending on the
 * constructor flag. Protected hooks supply the time, the orientation and the business object, so a
 * subclass can replace them.
 */
package com.telsavel.android.libguidanceui.lifecycle;

import android.app.Activity;

import com.telsavel.android.libguidanceui.activity.LifeCycle;
import com.telsavel.android.libguidanceui.business.OrientationStatisticsBusiness;

public class OrientationStatisticsLifeCycle extends LifeCycle<Activity> {

	private int currentOrientation;

	private long startTime;

	private boolean inGuidage = false;

	public OrientationStatisticsLifeCycle() {
		
	}
	
	/**
	 * @param inGuidage
	 *            true if the statistics will run during the guidage activity
	 *            false if statistics will run in other activities
	 */
	public OrientationStatisticsLifeCycle(boolean inGuidage) {
		this.inGuidage = inGuidage;
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		startTime = getCurrentTime();
		currentOrientation = getOrientation(activity);
		if (!inGuidage) {
			OrientationStatisticsBusiness orientationManager = createOrientationStatisticsManager(activity);
			orientationManager.onResumeInOther();
		}
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		// Zero marks that no measurement is open, and the reset keeps a second pause without a
		// resume from reporting again. Example: a resume at 1000 ms and a pause at 4000 ms report
		// 3000 ms, with the orientation read at resume.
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

	protected OrientationStatisticsBusiness createOrientationStatisticsManager(Activity activity) {
		return new OrientationStatisticsBusiness(activity);
	}

	protected long getCurrentTime() {
		return System.currentTimeMillis();
	}

}
