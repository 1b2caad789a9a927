/*
 * Shows the guidance itinerary on a CustomMapFrame with a traffic layer, a my-location button and
 * zoom controls, and keeps the map either following the user or framed on the itinerary.
 * onCreateView binds the views and reads the user location from the arguments. onActivityCreated
 * then picks the itinerary (saved state first, then the shared actual itinerary) and applies any
 * bundle given to onRestoreState before initMapFrameState builds the map. Tracking state 0 means
 * following and 1 means not following; trackinkEnabled mirrors it and is changed by the button, by
 * map gestures through cancelGeoloc, and read by updateMapWithLocation. Zoom, tracking state and
 * map center are saved by onSaveState and onDetach and reapplied the next time the map is
 * initialised.
 */
package com.telsavel.android.libguidanceui.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.map.view.CustomMapFrame;
import com.telsavel.android.libguidanceui.utils.ItineraryUtils;
import com.telsavel.android.libguidanceui.utils.ResourcesUtils;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.util.LocationUtils;
import com.telsavel.libguidancecore.android.util.StatUtils;

import java.util.HashMap;

public class ItineraryMapFragment extends BaseFragment {

    /**
     * Bundle key for the map center that onSaveState stores as a Location and onActivityCreated
     * reads back into lastCenterMap.
     */
    private static final String LAST_CENTER_MAP = "LAST_CENTER_MAP";
    /**
     * ParelableExtra, dernier niveau de zoom.
     */
    public static final String LAST_SAVED_ZOOM_LEVEL = "lastSavedZoomLevel";
    /**
     * ParelableExtra, derniere etat de tracking (suivi position cour).
     */
    public static final String LAST_SAVED_TRACKING_STATE = "lastSavedTrackingState";

    private CustomMapFrame customMapFrame;
    private GuidanceItinerary itinerary;
    private Location currentLocation;
    /**
     * Dernier niveau de zoom avant le detachement du fragment.
     */
    private int lastSavedZoomLevel = -1;
    /**
     * Dernier etat de tracking avant le detachement du fragment.
     */
    private int lastSavedTrackingState = 0;

    /**
     * Zoom used when centering on the user. It starts at 11, is replaced by a saved zoom unless
     * lastSavedZoomLevel is -1, and takes the live map zoom when the button cancels tracking.
     */
    private int lastZoomLevel = 11;

    /**
     * Saved map center; when tracking was off it is used instead of framing the rest of the
     * itinerary.
     */
    private Location lastCenterMap;

    /**
     * Last location the map was centered on while tracking; ItineraryUtils.doCenter compares each
     * new fix against it.
     */
    private Location lastLocation = null;

    /**
     * Bundle handed over by onRestoreState and read only in onActivityCreated, so it must arrive
     * before then to have any effect.
     */
    private Bundle lastState;

    private ViewGroup zoomControlerParent;

    /**
     * True while the map follows the user; set in initMapFrameState and by the button, cleared by
     * cancelGeoloc.
     */
    boolean trackinkEnabled;

    /**
     * @param itinerary
     *            the itinerary to set
     */
    public void setItinerary(final GuidanceItinerary itinerary) {
        // An itinerary saved in the instance state still replaces this one in onActivityCreated;
        // if neither is present, the shared actual itinerary is used.
        this.itinerary = itinerary;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The location key may be absent, which leaves currentLocation null until a later update.
        currentLocation = getArguments().getParcelable("com.telsavel.libguidancecore.android.core.key_user_location");
        View view = inflater.inflate(R.layout.fragment_itinerarymap, container, false);
        customMapFrame = (CustomMapFrame) view.findViewById(R.id.fragment_mapframe);
        zoomControlerParent = (LinearLayout) view.findViewById(R.id.layout_control_container);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A saved itinerary wins and is also pushed back as the shared actual itinerary, so
        // readers of the shared value see the same one.
        if (savedInstanceState != null && savedInstanceState.containsKey("itinerary")) {
            itinerary = savedInstanceState.getParcelable("itinerary");
            GuidanceItinerary.setActualGuidanceItinerary(itinerary);
        }

        if (this.itinerary == null) {
            itinerary = GuidanceItinerary.getActualGuidanceItinerary();
        }
        if (lastState != null) {
            // The saved zoom and the working zoom come from the same key, so centering after a
            // restore uses the saved zoom.
            lastSavedZoomLevel = lastState.getInt(LAST_SAVED_ZOOM_LEVEL);
            lastZoomLevel = lastState.getInt(LAST_SAVED_ZOOM_LEVEL);
            lastSavedTrackingState = lastState.getInt(LAST_SAVED_TRACKING_STATE);
            lastCenterMap = lastState.getParcelable(LAST_CENTER_MAP);
        }
        // Runs last because initMapFrameState reads the itinerary and every restored value set
        // above.
        initMapFrameState();

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in onActivityCreated.
        outState.putParcelable("itinerary", itinerary);
    }

    /**
     * @param stopRefresh
     *            stop refresh of pod
     */
    public void setStopRefresh(final boolean stopRefresh) {
        // Before onCreateView the frame does not exist yet, so the call is ignored.
        if (customMapFrame != null) {
            customMapFrame.setStopRefreshPOD(stopRefresh);
        }
    }

    public void updateItinerary(final GuidanceItinerary guidanceItinerary) {
        // Step annotations are removed before redrawing so the steps of the previous itinerary do
        // not stay on the map; customMapFrame must already exist.
        final MapView mapView = customMapFrame.getMapView();
        mapView.removeAnnotations("_StepMapAnnotation", mapView.getAnnotations("_StepMapAnnotation"));
        customMapFrame.displayItinerary(guidanceItinerary);
    }

    /**
     * Initialise le map frame.
     */
    private void initMapFrameState() {

        // The itinerary, traffic and controls are set up and the listeners attached before
        // onStart; tracking and centering are applied after the frame is started.
        customMapFrame.setLineEffect();
        customMapFrame.displayItinerary(itinerary);
        customMapFrame.setMapLayer(MapLayer.MapLayerLightMap | MapLayer.MapLayerTrafic);
        customMapFrame.displayTraficEvent();

        customMapFrame.showUserLocationButtonAndZoomControl(zoomControlerParent, zoomControlerParent, R.color.dark_translucide);

        // Apply a bottom margin to my location button
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.bottomMargin = ResourcesUtils.dpToPx(customMapFrame.getContext(), 15);

        customMapFrame.getMyLocationButtonLayout().setLayoutParams(layoutParams);

        listenUserAction();
        customMapFrame.onStart();

        customMapFrame.setMyLocationButtonState(lastSavedTrackingState);
        // Example: lastSavedZoomLevel -1 keeps the default 11, while a saved 14 replaces it.
        lastZoomLevel = lastSavedZoomLevel == -1 ? lastZoomLevel : lastSavedZoomLevel;

        // Tracking state 0: following the user position, 1: not tracking
        if (this.lastSavedTrackingState == 0) {
            customMapFrame.setMyLocationButtonState(0);
            // Follow mode centers on the user at the working zoom.
            customMapFrame.centerOnLocation(currentLocation, lastZoomLevel);
            trackinkEnabled = true;
        } else {
            customMapFrame.setMyLocationButtonState(1);
            // When not following, a saved center is preferred; otherwise the map frames the part
            // of the itinerary still ahead of the user.
            if (lastCenterMap != null) {
                customMapFrame.centerOnLocation(lastCenterMap, lastSavedZoomLevel);
            } else {
                ItineraryUtils.centerMapOnRemainingSegmentsOfItinerary(customMapFrame.getMapView(), itinerary, currentLocation);
            }
            trackinkEnabled = false;
        }
        // Forces the centering check on this first update and draws the position marker.
        updateMapWithLocation(currentLocation, true);
    }

    public void updateMapWithLocation(final Location location) {
        // Regular updates leave the recenter decision to ItineraryUtils.doCenter.
        updateMapWithLocation(location, false);
    }

    public void updateMapWithLocation(final Location location, final boolean forceDoCenter) {
        if (location != null) {
            ItineraryUtils.displayCurrentPosition(customMapFrame.getMapView(), location);
        }
        // Recentering happens only while tracking, and lastLocation moves only when the map
        // actually recenters, so doCenter compares against the last center and not the last fix.
        if (trackinkEnabled && ItineraryUtils.doCenter(lastLocation, location, forceDoCenter)) {
            customMapFrame.centerOnLocation(location);
            lastLocation = location;
        } else if (currentLocation == null) { // On place centre la carte sur le départ

            if (location != null) {
                ItineraryUtils.centerMapOnItineraryStartLocationAndOppositeUsingLocation(customMapFrame.getMapView(), location, itinerary.getItineraryPoints());
            }
        }

        if (location != null) {
            // The compass display depends on whether the speed is reliable enough for the bearing.
            customMapFrame.displayCompass(LocationUtils.isTrustSpeedForBearing(location.getSpeed()));
        }
        // Assigned after the checks so that currentLocation still holds the previous fix while
        // they run; a null location clears it.
        currentLocation = location;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (customMapFrame != null) {
            customMapFrame.onStop();
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        // Hiding stops POD refresh and the frame; showing resumes both, in the same way as onStop
        // and onStart.
        super.onHiddenChanged(hidden);
        if (this.customMapFrame != null) {
            this.customMapFrame.setStopRefreshPOD(hidden);
            if (hidden) {
                this.customMapFrame.onStop();
            } else {
                this.customMapFrame.onStart();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (customMapFrame != null) {
            this.customMapFrame.onStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (customMapFrame != null) {
            this.customMapFrame.onDestroy();
        }
    }

    /**
     * Ecoute les actions de l'utilisateur sur le tracking.
     */
    public void listenUserAction() {
        customMapFrame.getMyLocationButtonLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // State 1 resumes following at lastZoomLevel. State 0 stops following, keeps the
                // current zoom and frames the rest of the itinerary.
                final int lastState = customMapFrame.getTrackingState();
                if (lastState == 1) {

                    // [STAT]
                    HashMap<String, String> parameters = StatUtils.getInstance().getItiParameters(GuidanceItinerary.getActualGuidanceItinerary());
                    StatUtils.getInstance().logHidden("guidance.geoloc.clic", parameters);

                    customMapFrame.setMyLocationButtonState(0);
                    customMapFrame.centerOnLocation(currentLocation, lastZoomLevel);
                    trackinkEnabled = true;

                } else if (lastState == 0) {
                    cancelGeoloc();

                    // [STAT]
                    HashMap<String, String> parameters = StatUtils.getInstance().getItiParameters(GuidanceItinerary.getActualGuidanceItinerary());
                    StatUtils.getInstance().logHidden("guidance.geoloc.cancel", parameters);
                    // Remembers the zoom used while following, so pressing the button again
                    // returns to it.
                    lastZoomLevel = customMapFrame.getMapView().getZoomLevel();
                    ItineraryUtils.centerMapOnRemainingSegmentsOfItinerary(customMapFrame.getMapView(), itinerary, currentLocation);
                }
            }
        });
        // Any map gesture while following drops tracking, so the next location update does not
        // pull the map back.
        customMapFrame.getMapView().addInteractionListener(new MapView.MapViewInteractionListener() {
            @Override
            public void onUserInteraction(final MapView view) {

                if (trackinkEnabled) {
                    cancelGeoloc();
                }
            }
        });
    }

    /**
     * Stops following without moving the map and sets the button to state 1.
     */
    public void cancelGeoloc() {
        trackinkEnabled = false;
        customMapFrame.setMyLocationButtonState(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (customMapFrame != null) {
            customMapFrame.setStopRefreshPOD(true);
            // Example: while following at zoom 16 the saved zoom is 16. When not following, it is
            // lastZoomLevel, the zoom kept for following.
            lastSavedZoomLevel = customMapFrame.getTrackingState() == 0 ? customMapFrame.getMapView().getZoomLevel() : lastZoomLevel;
            lastSavedTrackingState = customMapFrame.getTrackingState();
        }
    }

    /**
     * @param currentLocation
     *            the currentLocation to set
     */
    public void setCurrentLocation(final Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * @return the customMapFrame
     */
    public CustomMapFrame getCustomMapFrame() {
        return customMapFrame;
    }

    /**
     * Only stores the bundle; onActivityCreated applies it.
     */
    public void onRestoreState(final Bundle savedInstanceState) {
        lastState = savedInstanceState;
    }

    public void onSaveState(final Bundle savedInstanceState) {
        // Needs customMapFrame, so it is valid only after onCreateView; the keys match those read
        // in onActivityCreated.
        savedInstanceState.putInt(LAST_SAVED_ZOOM_LEVEL, customMapFrame.getMapView().getZoomLevel());
        savedInstanceState.putInt(LAST_SAVED_TRACKING_STATE, customMapFrame.getTrackingState());
        GeoPoint center = customMapFrame.getMapView().getPosition();
        if (center != null) {
            // Wraps the map center in a Location so it can be stored as a Parcelable and passed to
            // centerOnLocation later.
            Location location = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");
            location.setLatitude(center.getLatitude());
            location.setLongitude(center.getLongitude());
            savedInstanceState.putParcelable(LAST_CENTER_MAP, location);
        }
    }
}
