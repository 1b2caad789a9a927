/*
 * Shows the map once the destination is reached. On view creation it centers the map on the
 * itinerary's last point at zoom 16 and removes the zoom controls. Once the activity exists, the
 * header text is set to the destination-reached string. Later snapshots only move the
 * current-position marker.
 */
package com.telsavel.android.libguidanceui.fragment.state;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.fragment.MapFragmentWithHeader;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.utils.ItineraryUtils;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;

public class FinishedFragment extends MapFragmentWithHeader implements SnapshotListener {

	/**
	 * Zoom level passed when centering the map on the itinerary end point.
	 */
	private static final int ZOOM_LEVEL_50_M = 16;

	/**
	 * Set only at the end of onCreateView and never reset here. Snapshots that arrive before it is
	 * set are dropped, not buffered.
	 */
	boolean isReadyToReceiveData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		view.setContentDescription(getString(R.string.cd_guidance_map));
		
		// Relies on super.onCreateView having built the map frame and on the itinerary being set
		// before the view is created.
		ItineraryUtils.centerMapatEndPointOfItinerary(this.getMapFrame().getMapView(), this.itinerary.getItineraryPoints(), ZOOM_LEVEL_50_M);
		removeZoomUpAndZoomDownControl();
		isReadyToReceiveData = true;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the header view supplied by the superclass already exists.
		this.directionView.setText(R.string.destination_atteinte);
	}

	@Override
	public void updateWithSnapshot(ItiGuidanceSnapshot snapshot) {
		// Keeps mapFrame's map view from being touched before onCreateView has built it.
		if (isReadyToReceiveData) {
			Location location = snapshot.getCurrentLocation();
			ItineraryUtils.displayCurrentPosition(mapFrame.getMapView(),location);
		}
	}

}
