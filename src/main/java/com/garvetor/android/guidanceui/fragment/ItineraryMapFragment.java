/*
 * Shows the guidance itinerary on a map with the user's position, a follow-the-user tracking mode,
 * traffic and community points. After the view is inflated, onActivityCreated loads the current
 * itinerary and applies any state handed in through onRestoreState. initMapFrameState then sets up
 * layers, controls and the first centering. Location updates go through updateMapWithLocation,
 * which recenters on the user only while trackinkEnabled is true; a tap on the location button
 * toggles tracking, and any map gesture turns it off. Tracking state and zoom are kept across
 * detach and state saves so the map reopens the same way.
 */
package com.garvetor.android.guidanceui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.business.CommunityInformationDisplayer;
import com.garvetor.android.guidanceui.map.view.CustomMapFrame;
import com.garvetor.android.guidanceui.utils.GuidanceStatUtils;
import com.garvetor.android.guidanceui.utils.ItineraryUtils;
import com.garvetor.android.guidanceui.utils.ResourcesUtils;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.garvetor.community.model.Community;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.map.MapView;

import java.util.HashMap;

public class ItineraryMapFragment extends BaseFragment {

    public static final String LAST_SAVED_TRACKING_STATE = "lastSavedTrackingState";
    public static final String LAST_SAVED_ZOOM_LEVEL = "lastSavedZoomLevel";
    private static final String LAST_CENTER_MAP = "LAST_CENTER_MAP";

    /**
     * -1 means no zoom has been saved; initMapFrameState then keeps lastZoomLevel, whose default
     * is 11.
     */
    private int lastSavedZoomLevel = -1;
    private int lastSavedTrackingState = 0;
    /**
     * Zoom used when the map recenters on the user; it is updated when tracking is cancelled from
     * the button, so turning tracking back on restores that zoom.
     */
    private int lastZoomLevel = 11;
    private CustomMapFrame customMapFrame;
    private ViewGroup zoomControlerParent;
    protected ViewGroup annotationCalloutView;
    private Location currentLocation;
    /**
     * Bundle passed to onRestoreState and read once in onActivityCreated; it must arrive before
     * then to take effect.
     */
    private Bundle lastState;
    private GuidanceItinerary itinerary;
    /**
     * While true, location updates may recenter the map on the user; cancelGeoloc clears it.
     */
    boolean trackinkEnabled;
    /**
     * Location of the last tracking recenter, given to ItineraryUtils.doCenter to decide whether
     * the next recenter is needed.
     */
    private Location lastLocation = null;
    private Location lastCenterMap;
    private String communityUsername;

    public void setItinerary(GuidanceItinerary itinerary){
        // onActivityCreated reassigns itinerary from GuidanceItinerary.getActualGuidanceItinerary,
        // so a value set before then is replaced.
        this.itinerary=itinerary;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The initial user location comes from the fragment arguments, which must be set before
        // the view is created.
        currentLocation = getArguments().getParcelable("com.garvetor.android.android.core.key_user_location");
        View view = inflater.inflate(R.layout.fragment_itinerarymap, container, false);
        customMapFrame = (CustomMapFrame) view.findViewById(R.id.fragment_mapframe);
        zoomControlerParent = (LinearLayout) view.findViewById(R.id.layout_control_container);
        annotationCalloutView = (ViewGroup) view.findViewById(R.id.layout_annotation_callout);
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        itinerary = GuidanceItinerary.getActualGuidanceItinerary(getActivity().getApplicationContext());
        if (lastState != null) {
            // Both zoom fields come from the same key. Bundle.getInt yields 0 for a missing key,
            // so a bundle without it gives zoom 0 rather than the -1 default.
            lastSavedZoomLevel = lastState.getInt(LAST_SAVED_ZOOM_LEVEL);
            lastZoomLevel = lastState.getInt(LAST_SAVED_ZOOM_LEVEL);
            lastSavedTrackingState = lastState.getInt(LAST_SAVED_TRACKING_STATE);
            lastCenterMap = lastState.getParcelable(LAST_CENTER_MAP);
        }
        initMapFrameState();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setStopRefresh(boolean stop) {
        if (customMapFrame != null) {
            customMapFrame.setStopRefreshPOD(stop);
        }
    }

    public void updateItinerary(GuidanceItinerary itinerary){
        // Needs the view to be created. Removing the previous step annotations by their tag before
        // redrawing keeps step markers from being duplicated.
        MapView mapView=customMapFrame.getMapView();
        mapView.removeAnnotations("_StepMapAnnotation", mapView.getAnnotations("_StepMapAnnotation"));
        customMapFrame.displayItinerary(itinerary);
    }
    private void initMapFrameState() {

        customMapFrame.setLineEffect();
        customMapFrame.displayItinerary(itinerary);
        customMapFrame.setMapLayer(MapLayer.MapLayerLightMap | MapLayer.MapLayerTrafic);
        customMapFrame.displayTraficEvent();
        customMapFrame.showUserLocationButtonAndZoomControl(zoomControlerParent, zoomControlerParent, R.color.dark_translucide);
        LinearLayout.LayoutParams lc_layoutParams = new LinearLayout.LayoutParams(-2, -2);
        lc_layoutParams.gravity = Gravity.CENTER_VERTICAL;
        lc_layoutParams.bottomMargin = ResourcesUtils.dpToPx(customMapFrame.getContext(), 15);
        customMapFrame.getMyLocationButtonLayout().setLayoutParams(lc_layoutParams);

        // Listeners are attached before customMapFrame.onStart and before the first centering
        // below.
        listenUserAction();
        customMapFrame.onStart();

        customMapFrame.setMyLocationButtonState(lastSavedTrackingState);
        // Example: with no restored state, lastSavedZoomLevel is -1 and the map opens at zoom 11;
        // after a restore with 14, it opens at 14.
        lastZoomLevel = lastSavedZoomLevel == -1 ? lastZoomLevel : lastSavedZoomLevel;
        // State 0 is the tracking mode, where the map centers on the user's position and follows
        // it. Any other saved state leaves tracking off and restores the saved center, or, with no
        // saved center, frames the part of the itinerary still ahead of currentLocation.
        if (lastSavedTrackingState == 0) {
            customMapFrame.setMyLocationButtonState(0);
            customMapFrame.centerOnLocation(currentLocation, lastZoomLevel);
            trackinkEnabled = true;
        }else{
            customMapFrame.setMyLocationButtonState(1);
            if (lastCenterMap != null){
                customMapFrame.centerOnLocation(lastCenterMap, lastSavedZoomLevel);
            }else{
                ItineraryUtils.centerMapOnRemainingSegmentsOfItinerary(customMapFrame.getMapView(),itinerary, currentLocation);
            }
            trackinkEnabled=false;
        }
        // Passes forceDoCenter as true, while later updates from the public overload pass false.
        updateMapWithLocation(currentLocation,true);
        customMapFrame.displayAnnotationCalloutLayout(annotationCalloutView);
    }

    public void updateMapWithLocation(Location location,String username) {
        // Stored for the tracking parameters built when the location button is tapped.
        communityUsername=username;
        updateMapWithLocation(location,false);
    }
    private void updateMapWithLocation(Location location,boolean forceDoCenter) {
        if (location != null) {
            ItineraryUtils.displayCurrentPosition(customMapFrame.getMapView(), location);
        }

        // When no recenter happens here, the map moves only if no location was known before: it
        // then frames the itinerary start and its opposite using the new location.
        if (trackinkEnabled && ItineraryUtils.doCenter(lastLocation,location,forceDoCenter)) {
            customMapFrame.centerOnLocation(location);
            lastLocation = location;
        } else if (currentLocation == null && location!=null) {
            ItineraryUtils.centerMapOnItineraryStartLocationAndOppositeUsingLocation(customMapFrame.getMapView(),
                    location, itinerary.getItineraryPoints());
        }

        if (location != null) {
            // The compass display follows whether the location's speed is trusted for bearing.
            customMapFrame.displayCompass(LocationUtils.isTrustSpeedForBearing(location.getSpeed()));
        }

        // Assigned even when null, so a null update clears the remembered location.
        currentLocation = location;
    }

    @Override public void onStop() {
        super.onStop();
        if (customMapFrame != null) {
            customMapFrame.onStop();
        }
    }


    /**
     * Hiding pauses point refresh and stops the map; showing the fragment again resumes both.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (customMapFrame != null) {
            customMapFrame.setStopRefreshPOD(hidden);
            if (hidden) {
                customMapFrame.onStop();
            } else {
                customMapFrame.onStart();
            }
        }
    }

    @Override public void onStart() {
        super.onStart();
        // Bus registration lasts until onDestroy, not onStop, so community events are received for
        // as long as the fragment exists.
        BusProvider.getInstance().register(this);
        if (customMapFrame != null) {
            customMapFrame.onStart();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (customMapFrame != null) {
            customMapFrame.onDestroy();
        }
    }

    public void listenUserAction(){
        customMapFrame.getMyLocationButtonLayout().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                // The state is read before the click changes it, so the branches toggle. State 1
                // turns tracking on and recenters at lastZoomLevel; state 0 turns tracking off,
                // stores the current zoom and frames the remaining itinerary.
                int lastState = customMapFrame.getTrackingState();
                TravelRequestOption travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(getActivity());
                HashMap<String, String>
                        parametersTracking = GuidanceStatUtils.getItiParameters(travelRequestOption, GuidanceItinerary.getActualGuidanceItinerary(getActivity().getApplicationContext()), communityUsername);

                if (lastState == 1) {
                    NavigationTracker.getInstance().logHidden("guidance.geoloc.clic", parametersTracking);
                    customMapFrame.setMyLocationButtonState(0);
                    customMapFrame.centerOnLocation(currentLocation, lastZoomLevel);
                    trackinkEnabled = true;
                } else if (lastState == 0) {
                    cancelGeoloc();
                    NavigationTracker.getInstance().logHidden("guidance.geoloc.cancel", parametersTracking);
                    lastZoomLevel = customMapFrame.getMapView().getZoomLevel();
                    ItineraryUtils.centerMapOnRemainingSegmentsOfItinerary(customMapFrame.getMapView(), itinerary, currentLocation);
                }

            }
        });
        customMapFrame.getMapView().addInteractionListener(new MapView.MapViewInteractionListener() {
            @Override public void onUserInteraction(MapView mapView) {
                // Any user gesture on the map ends tracking, so location updates stop pulling the
                // view back.
                if(trackinkEnabled) {
                    cancelGeoloc();
                }
            }
        });
    }

    public void cancelGeoloc(){
        trackinkEnabled=false;
        customMapFrame.setMyLocationButtonState(1);
    }

    @Override public void onDetach() {
        super.onDetach();
        if (customMapFrame != null) {
            customMapFrame.setStopRefreshPOD(true);
            // Keeps the live zoom only while tracking; otherwise keeps the zoom remembered when
            // tracking was cancelled.
            lastSavedZoomLevel = customMapFrame.getTrackingState() == 0 ? customMapFrame.getMapView().getZoomLevel() : lastZoomLevel;
            lastSavedTrackingState = customMapFrame.getTrackingState();
        }
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public CustomMapFrame getCustomMapFrame() {
        return customMapFrame;
    }

    public void onRestoreState(Bundle savedInstanceState) {
        lastState = savedInstanceState;
    }

    public void onSaveState(Bundle savedInstanceState) {
        // Unlike onDetach, this saves the current zoom whatever the tracking state, plus the map
        // center when the map reports one.
        savedInstanceState.putInt(LAST_SAVED_ZOOM_LEVEL, customMapFrame.getMapView().getZoomLevel());
        savedInstanceState.putInt(LAST_SAVED_TRACKING_STATE, customMapFrame.getTrackingState());
        GeoPoint center = customMapFrame.getMapView().getPosition();
        if (center != null) {
            // The center is wrapped in a Location only so that it can be parcelled; just latitude
            // and longitude are set.
            Location locationCenter = new Location("com.garvetor.android.android.corelocation_for_computation");
            locationCenter.setLatitude(center.getLatitude());
            locationCenter.setLongitude(center.getLongitude());
            savedInstanceState.putParcelable(LAST_CENTER_MAP, locationCenter);
        }
    }

    public void onEvent(Community community) {
        // Each community event adds that community's points of interest to the map.
        new CommunityInformationDisplayer().addCommunityPoi(customMapFrame.getMapView(), community);
    }

}
