/*
 * Container that inflates the rest, vigilance, speed, arrival time and prioritized instruction
 * views from one layout and exposes them through getters, so another component can feed them.
 * Orientation is set only in the constructor: vertical in portrait, horizontal otherwise.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garvetor.android.catalogui.view.PrioritizedInstructionView;
import com.garvetor.android.catalogui.view.SpeedInformationView;
import com.garvetor.android.guidanceui.R;

public class RestVigilanceContainerView extends LinearLayout  {

	private RestView restView;
	private VigilanceView vigilanceView;

	private SpeedInformationView speedInformationView;
	private ArrivalDistanceTimeView timeInformationView;
	private PrioritizedInstructionView prioritizedInstructionView;

	public RestVigilanceContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(getContext()).inflate(R.layout.res_vigilance_container_view, this, true);
		// Any orientation other than portrait, including landscape, lays the children out
		// horizontally.
		final boolean isPortraitMode = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		final int orientation = isPortraitMode ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
		setOrientation(orientation);

		init();
	}

	/**
	 * Looks up each child by id after inflation; a getter returns null if the layout lacks that
	 * id.
	 */
	private void init(){
		this.restView = (RestView) findViewById(R.id.rest_view);
		this.vigilanceView = (VigilanceView) findViewById(R.id.vigilance_view);

		this.speedInformationView = (SpeedInformationView) findViewById(R.id.speed_information_view);
		this.timeInformationView = (ArrivalDistanceTimeView) findViewById(R.id.information_time_view);

		this.prioritizedInstructionView = (PrioritizedInstructionView) findViewById(R.id.zone_vigilance_active_view);
	}

	public RestView getRestView(){
		return this.restView;
	}

	public VigilanceView getVigilanceView(){
		return this.vigilanceView;
	}

	public SpeedInformationView getSpeedInformationView() {
		return speedInformationView;
	}

	public ArrivalDistanceTimeView getTimeInformationView() {
		return timeInformationView;
	}//getTimeInformationView

	public PrioritizedInstructionView getPrioritizedInstructionView() {
		return prioritizedInstructionView;
	}



}
