/*
 * Sets visibility on an optional time-information view. When no view was given, calls do nothing.
 */
package com.garvetor.android.catalogui.controller;

import android.view.View;

public class TimeInformationController {

	private View timeInformationView;

	public TimeInformationController(View timeInformationView) {
		this.timeInformationView = timeInformationView;
	}

	public void setVisibility(int vibility) {
		if (timeInformationView != null) {
            timeInformationView.setVisibility(vibility);
        }
	}
}
