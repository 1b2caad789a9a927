/*
 * Hosts a CustomMapFrame with a plain map layer, showing the shared actual itinerary with its
 * start and end markers. onCreateView binds the views and calls init, which configures the map
 * view first. It then loads the itinerary by the restore path, or on a fresh start by the
 * arguments path, which also frames the itinerary start against the user location. The zoom
 * captured at that point is the value removeZoomUpAndZoomDownControl pins the map to. The frame's
 * start, stop and destroy follow the fragment lifecycle, and the itinerary is published as the
 * shared actual itinerary when the instance state is saved.
 */
package com.telsavel.android.libguidanceui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.listener.DataForMapListener;
import com.telsavel.android.libguidanceui.map.provider.ItineraryMapAnnotationProvider;
import com.telsavel.android.libguidanceui.map.view.CustomMapFrame;
import com.telsavel.android.libguidanceui.utils.ItineraryUtils;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.map.MapFrame;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;

import java.util.List;

public class MapFragment extends BaseFragment implements DataForMapListener {

    public static final String TAG_FRAGMENT = "MAP_FRAGMENT";
    /**
     * initMap applies this zoom range; removeZoomUpAndZoomDownControl later narrows both bounds to
     * one value.
     */
    private final static int ZOOM_MAX_LEVEL = 20;
    private final static int ZOOM_MIN_LEVEL = 3;
    protected CustomMapFrame mapFrame;
    protected ViewGroup zoomControlView;
    protected GuidanceItinerary itinerary;
    protected Location currentLocation;
    private int zoomLevel;
    /** Indique si l'on doit également afficher la flèche d'orientation **/
    private boolean displayOrientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapframe, container,
                false);
        mapFrame = (CustomMapFrame) view.findViewById(R.id.fragment_mapframe);
        zoomControlView = (LinearLayout) view.findViewById(R.id.layout_control_container);
        // init needs mapFrame and zoomControlView, so it runs only after both are found.
        init(savedInstanceState);
        return view;

    }

    /**
     * The restore path ignores the bundle's content; both paths take the itinerary from the shared
     * actual itinerary.
     */
    public void init(Bundle savedInstanceState) {
        initMap();
        if (savedInstanceState != null) {
            restoreItinerary(savedInstanceState);
        } else {
            readArguments();
        }
    }

    private void readArguments() {
        this.itinerary = GuidanceItinerary.getActualGuidanceItinerary();
        if (itinerary != null) {
            initIniterary();
            Bundle args = getArguments();
            if (args != null) {
                Location currentLocation = args
                        .getParcelable("com.telsavel.libguidancecore.android.core.key_user_location");
                // Frames the itinerary start together with the user location passed in the
                // arguments.
                centerOnMapItinerary(currentLocation);
            }
        }
        // Captured here on the arguments path and in restoreItinerary on a restore.
        // removeZoomUpAndZoomDownControl pins the zoom to this value.
        zoomLevel = mapFrame.getMapView().getZoomLevel();
    }

    @Override
    public void onStart() {
        super.onStart();
        mapFrame.onStart();
    }

    /**
     * Only removes the POI request; passing false does nothing, so POIs are not requested again.
     */
    public void disableTraficPoiEvent(boolean disable) {
        if (disable) {
            mapFrame.getMapView().removeRequestedPODType(
                    "_PoiMapAnnotation");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapFrame != null) {
            mapFrame.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The frame is destroyed before the superclass call.
        if (mapFrame != null) {
            mapFrame.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The itinerary is not written into the bundle; it survives as the shared actual
        // itinerary, which restoreItinerary reads back.
        GuidanceItinerary.setActualGuidanceItinerary(itinerary);
        super.onSaveInstanceState(savedInstanceState);

    }

    private void initMap() {
        // The background tile and a light blue fill show while tiles load; requested POD types are
        // cleared and the zoom controls go into zoomControlView.
        mapFrame.getMapView().setBackgroundTile(R.drawable.chargement_tuile);
        mapFrame.getMapView().setMapBackgound(
                new ColorDrawable(Color.rgb(196, 222, 245)));
        mapFrame.getMapView().setMapLayers(MapLayer.MapLayerMap);
        mapFrame.getMapView().setAnnotationViewProvider(
                new ItineraryMapAnnotationProvider(getActivity(), true));
        mapFrame.getMapView().setMaxZoomLevel(ZOOM_MAX_LEVEL);
        mapFrame.getMapView().setMinZoomLevel(ZOOM_MIN_LEVEL);
        mapFrame.getMapView().moveToCurrentPosition();
        mapFrame.getMapView().clearRequestedPODTypes();
        mapFrame.displayZoomControlsLayout(zoomControlView);
    }

    /**
     * Example: if zoomLevel is 12, min and max both become 12, so the map cannot zoom, and the
     * controls are hidden as well.
     */
    public void removeZoomUpAndZoomDownControl() {
        zoomControlView.setVisibility(View.GONE);
        mapFrame.getMapView().setMaxZoomLevel(zoomLevel);
        mapFrame.getMapView().setMinZoomLevel(zoomLevel);
    }

    public MapFrame getMapFrame() {
        return mapFrame;
    }

    private void restoreItinerary(Bundle savedInstanceState) {
        this.itinerary = GuidanceItinerary.getActualGuidanceItinerary();
        initIniterary();
        zoomLevel = mapFrame.getMapView().getZoomLevel();
    }

    private void initIniterary() {
        // Does nothing when any of these is null, which leaves the map without an itinerary.
        if (itinerary != null && mapFrame != null && mapFrame.getMapView() != null) {
            mapFrame.getMapView().setItinerary(itinerary);
            ItineraryUtils.addStartAndEndAnnotations(itinerary,
                    mapFrame.getMapView());
        }
    }

    @Override
    public void setItinerary(GuidanceItinerary itinerary) {
        this.itinerary = itinerary;
        initIniterary();
    }

    public void centerOnMapItinerary() {
        // Fits the map to all itinerary points; itinerary must be set.
        ItineraryUtils.centerMapOnItineraryPoints(mapFrame.getMapView(),
                itinerary.getItineraryPoints());
    }

    public void centerOnMapItinerary(Location currentLocation) {
        // Frames the itinerary start together with the given location; itinerary must be set.
        ItineraryUtils.centerMapOnItineraryStartLocationAndOppositeUsingLocation(mapFrame.getMapView(), currentLocation, itinerary.getItineraryPoints());
    }

    /**
     * Builds a box from the given location and the first itinerary point; the map does not move
     * when the itinerary has no points.
     */
    public void centerOnMapItineraryOld(Location currentLocation) {
        GeoPoint nwGeoPoint = new GeoPoint(currentLocation.getLatitude(),
                currentLocation.getLongitude());
        List<APIItineraryPoint> point = itinerary.getItineraryPoints();
        if (point != null && !point.isEmpty()) {
            APIItineraryPoint apiItineraryPoint = point.get(0);
            GeoPoint seGeoPoint = new GeoPoint(apiItineraryPoint.getLatitude(),
                    apiItineraryPoint.getLongitude());
            mapFrame.getMapView().moveToPosition(seGeoPoint, nwGeoPoint,
                    seGeoPoint, true);
        }
    }

    /**
     * Centre la caméra sur la localisation passée, en prenant en compte l'éventuel paramètre d'orientation (displayOrientation)
     * @param location
     */
    public void centerOnLocation(Location location) {
        MapView v = mapFrame.getMapView();
        // With displayOrientation on, the compass is hidden at speeds of 1.0 m/s or less;
        // otherwise it is always shown.
        if (displayOrientation && location.getSpeed() <= 1.0F) {
            v.setShowCompass(false);
        } else {
            v.setShowCompass(true);
        }

        // Keeps the current zoom and changes only the position.
        v.moveToPosition(new GeoPoint(location.getLatitude(), location.getLongitude()), mapFrame.getMapView().getZoomLevel(), false);

    }

    /**
     * Défini si l'on doit afficher la flèche indiquant l'orientation de l'utilisateur
     * @param displayOrientation
     */
    public void setDisplayOrientation(boolean displayOrientation) {
        this.displayOrientation = displayOrientation;
    }

    @Override
    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

}
