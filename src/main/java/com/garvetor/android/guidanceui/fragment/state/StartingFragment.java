/*
 * Shows the map before guidance starts, with the title set and the zoom controls removed, and
 * marks the user's position from incoming snapshots. A snapshot that arrives before the view
 * exists has its location cached, and onCreateView draws it once the map view is built. The flags
 * are never reset, so every later snapshot is drawn straight away.
 */
package com.garvetor.android.guidanceui.fragment.state;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.fragment.MapFragmentWithHeader;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.utils.ItineraryUtils;

public class StartingFragment extends MapFragmentWithHeader implements SnapshotListener {

    private boolean snapshotIsReady = false;
    private boolean viewIsCreated = false;
    private Location location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setContentDescription(getString(R.string.cd_starting));
        removeZoomUpAndZoomDownControl();
        // Draws a position cached by updateWithSnapshot before the map view existed.
        if (snapshotIsReady) {
            ItineraryUtils.displayCurrentPosition(mapFrame.getMapView(), location);
        }
        // Set last, so a snapshot arriving during creation is cached and not drawn on a map that
        // is still being built.
        viewIsCreated = true;
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        directionView.setText(R.string.starting_title);
    }

    @Override
    public void centerOnMapItinerary(Location location) {
        // Uses the itinerary held by the superclass together with the given location to frame the
        // start of the route.
        ItineraryUtils.centerMapOnItineraryStartLocationAndOppositeUsingLocation(getMapFrame().getMapView(), location,
                itinerary.getItineraryPoints());
    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        if (viewIsCreated) {
            ItineraryUtils.displayCurrentPosition(mapFrame.getMapView(), itiGuidanceSnapshot.getCurrentLocation());
        } else {
            // Only the latest early location is kept, since each early snapshot overwrites it.
            location = itiGuidanceSnapshot.getCurrentLocation();
            snapshotIsReady = true;
        }
    }
}
