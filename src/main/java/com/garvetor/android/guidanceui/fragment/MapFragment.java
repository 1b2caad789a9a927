/*
 * Shows a guidance itinerary on a map view. onCreateView inflates the layout and picks the map
 * frame and zoom controls, then init configures the map. It then loads the current itinerary,
 * either on recreation or with an optional centering on a user location taken from the arguments.
 * Afterwards, callers can push a new itinerary or location through the DataForMapListener methods,
 * recenter the map, toggle the compass through centerOnLocation, or freeze the zoom. The map
 * frame's start, stop and destroy calls are forwarded from the fragment lifecycle, and zoomLevel
 * links what init records to the later zoom freeze.
 */
package com.garvetor.android.guidanceui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.listener.DataForMapListener;
import com.garvetor.android.guidanceui.map.provider.ItineraryMapAnnotationProvider;
import com.garvetor.android.guidanceui.map.view.CustomMapFrame;
import com.garvetor.android.guidanceui.utils.ItineraryUtils;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.map.MapFrame;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.util.List;

public class MapFragment extends BaseFragment implements DataForMapListener {

	public static final String TAG_FRAGMENT = "MAP_FRAGMENT";
	/**
	 * Zoom bounds applied in initMap; removeZoomUpAndZoomDownControl later replaces both with the
	 * single recorded level.
	 */
	private static final int ZOOM_MAX_LEVEL = 20;
	private static final int ZOOM_MIN_LEVEL = 3;
	private int zoomLevel;
	/**
	 * When true, centerOnLocation hides the compass while the device is nearly still.
	 */
	private boolean displayOrientation;
	protected GuidanceItinerary itinerary;
	protected CustomMapFrame mapFrame;
	protected ViewGroup zoomControlView;
	protected Location currentLocation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mapframe, container,
				false);
		// Both fields must be set before init, because initMap reads mapFrame and hands
		// zoomControlView to it.
		mapFrame = (CustomMapFrame) view.findViewById(R.id.fragment_mapframe);
		zoomControlView = (LinearLayout) view
				.findViewById(R.id.layout_control_container);
		init(savedInstanceState);

		return view;
	}

	/**
	 * Configures the map before any itinerary is attached. The saved bundle's contents are never
	 * read; only whether it is null decides between restoring and reading the arguments.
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
		itinerary = GuidanceItinerary
				.getActualGuidanceItinerary(getActivity().getApplicationContext());
		if (itinerary != null) {
			initIniterary();
			final Bundle args = getArguments();
			if (args != null) {
				Location currentLocation = (Location) args
						.getParcelable("com.garvetor.android.android.core.key_user_location");
				centerOnMapItinerary(currentLocation);
			}
		}
		// Recorded after any centering; removeZoomUpAndZoomDownControl later pins the zoom to this
		// value. restoreItinerary sets it on the recreation path.
		zoomLevel = mapFrame.getMapView().getZoomLevel();
	}

	@Override
	public void onStart() {
		super.onStart();
		mapFrame.onStart();
	}


	/**
	 * Only removes the request; passing false leaves the map's requested types unchanged rather
	 * than restoring them.
	 */
	public void disableTraficPoiEvent(boolean hide) {
		if (hide) {
			mapFrame.getMapView().removeRequestedPODType("_PoiMapAnnotation");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// mapFrame is only assigned in onCreateView, so the check covers a fragment whose view was
		// never created.
		if (mapFrame != null) {
			mapFrame.onStop();
		}
	}

	@Override
	public void onDestroy() {
		if (mapFrame != null) {
			mapFrame.onDestroy();
		}
		super.onDestroy();
	}

	private void initMap() {
		mapFrame.getMapView().setBackgroundTile(R.drawable.chargement_tuile);
		mapFrame.getMapView().setMapBackgound(
				new ColorDrawable(Color.rgb(196, 222, 245)));
		mapFrame.getMapView().setMapLayers(MapLayer.MapLayerLightMap);
		mapFrame.getMapView().setAnnotationViewProvider(
				new ItineraryMapAnnotationProvider(getActivity(), true));
		mapFrame.getMapView().setMaxZoomLevel(ZOOM_MAX_LEVEL);
		mapFrame.getMapView().setMinZoomLevel(ZOOM_MIN_LEVEL);
		// Moves to the current position first; any centering done afterwards by readArguments
		// replaces this view.
		mapFrame.getMapView().moveToCurrentPosition();

		mapFrame.getMapView().clearRequestedPODTypes();
		mapFrame.displayZoomControlsLayout(zoomControlView);
	}

	/**
	 * Hides the zoom buttons and sets max and min zoom to the same recorded value, so with
	 * zoomLevel 14 the map can neither zoom in nor out from 14.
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
		itinerary = GuidanceItinerary.getActualGuidanceItinerary(getActivity()
				.getApplicationContext());
		this.initIniterary();
		zoomLevel = mapFrame.getMapView().getZoomLevel();
	}

	/**
	 * Does nothing until the map view exists. An itinerary passed to setItinerary before
	 * onCreateView is kept in the field, but init then replaces it with the one from
	 * getActualGuidanceItinerary.
	 */
	private void initIniterary() {
		if (itinerary != null && mapFrame != null && mapFrame.getMapView() != null) {
			mapFrame.getMapView().setItinerary(itinerary);
			ItineraryUtils.addStartAndEndAnnotations(itinerary, mapFrame.getMapView());
			
		}
	}

	@Override
	public void setItinerary(GuidanceItinerary itinerary) {
		this.itinerary = itinerary;
		this.initIniterary();
	}

	public void centerOnMapItinerary() {
		ItineraryUtils.centerMapOnItineraryPoints(mapFrame.getMapView(), itinerary.getItineraryPoints());
	}

	
	public void centerOnMapItinerary(Location origSugLoc) {
		ItineraryUtils.centerMapOnItineraryStartLocationAndOppositeUsingLocation(mapFrame.getMapView(), origSugLoc, itinerary.getItineraryPoints());
	}
	
	/**
	 * Frames the user location and the first itinerary point, passing that point twice to
	 * moveToPosition; with a null or empty point list the map is left as is.
	 */
	public void centerOnMapItineraryOld(Location origSugLoc) {
		final GeoPoint nwGeoPoint = new GeoPoint(origSugLoc.getLatitude(),
				origSugLoc.getLongitude());

		final List<APIItineraryPoint> point = itinerary.getItineraryPoints();
		if (point != null && !point.isEmpty()) {
			final APIItineraryPoint apiItineraryPoint = point.get(0);
			final GeoPoint seGeoPoint = new GeoPoint(apiItineraryPoint.getLatitude(), apiItineraryPoint.getLongitude());
			mapFrame.getMapView().moveToPosition(seGeoPoint, nwGeoPoint,
					seGeoPoint, true);
		}
	}
	
	public void centerOnLocation(Location currentLocation) {
		final MapView v = mapFrame.getMapView();
		// Location speed is in metres per second, so with displayOrientation set, a speed of 0.5
		// hides the compass while 3 shows it; the current zoom level is kept either way.
		if (displayOrientation && currentLocation.getSpeed() <= 1) {
			v.setShowCompass(false);
		} else {
			v.setShowCompass(true);
		}
		v.moveToPosition(
				new GeoPoint(currentLocation.getLatitude(), currentLocation
						.getLongitude()), mapFrame.getMapView().getZoomLevel(),
				false);
	}

	public void setDisplayOrientation(boolean displayOrientation) {
		this.displayOrientation = displayOrientation;
	}

	@Override
	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

}
