/*
 * Map screen shown while guidance is starting, displaying the user's position with the zoom
 * controls removed. A snapshot can arrive before or after the view is built: before, its location
 * is buffered and drawn in onCreateView; after, it goes straight to the map. Centering on the
 * itinerary start is done through the overridden centerOnMapItinerary callback.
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

public class StartingFragment extends MapFragmentWithHeader implements SnapshotListener {

	/**
	 * Set together with location when a snapshot arrives before the view exists. Only the latest
	 * such location is kept.
	 */
	private boolean snapshotIsReady = false;
	private boolean viewIsCreated = false;
	private Location location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		v.setContentDescription(getString(R.string.cd_starting));

		removeZoomUpAndZoomDownControl();

		// Draws the buffered position now that the map view exists.
		if (snapshotIsReady) {
			ItineraryUtils.displayCurrentPosition(mapFrame.getMapView(), location);
		}

		viewIsCreated = true;

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.directionView.setText(R.string.starting_title);
	}

	@Override
	public void centerOnMapItinerary(Location location) {
		// Uses the itinerary points from the superclass, so the itinerary must be set before this
		// is called.
		ItineraryUtils.centerMapOnItineraryStartLocationAndOppositeUsingLocation(getMapFrame().getMapView(), location, itinerary.getItineraryPoints());
	}

	@Override
	public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		// Once the view exists, positions go straight to the map, and the location field is no
		// longer updated.
		if (viewIsCreated) {
			ItineraryUtils.displayCurrentPosition(mapFrame.getMapView(), itiGuidanceSnapshot.getCurrentLocation());
		} else {
			this.location = itiGuidanceSnapshot.getCurrentLocation();
			snapshotIsReady = true;
		}
	}

}
