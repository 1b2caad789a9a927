package com.telsavel.android.libguidanceui.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.map.domain.Poi;
import com.telsavel.android.libguidanceui.map.provider.GuidancePodProvider;
import com.telsavel.android.libguidanceui.map.provider.ItineraryMapAnnotationProvider;
import com.telsavel.android.libguidanceui.utils.ItineraryUtils;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.apijs.MapTileEnv;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapFrame;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;
import com.telsavel.android.libvmapiclient.front.request.APIFrontPodRequest;
import com.garvetor.android.utils.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * FrameLayout extending MapFrame, adding :<br>
 *         - Additional Views : current location button, compass view.<br>
 *         - Display position & area management<br>
 *         - POIs management.<br>
 */
public class CustomMapFrame extends MapFrame implements Handler.Callback {

	/**
	 * 153 out of 255 is 60% opacity for the traffic layer.
	 */
	private static int TRAFFIC_OPACITY = 153;
	/**
	 * updatePois keys the POI annotations on the map with this string, so it must stay equal to
	 * StepMapAnnotation.TYPE_POI_ANNOTATION.
	 */
	public static final String TYPE_POI_ANNOTATION = "_PoiMapAnnotation";
	/**
	 * For 30 s after a request starts, the same map area is not requested again.
	 */
	private static final long MIN_TIME_BETWEEN_POD_SAME_REQUEST_MS = 30000L;

	/**
	 * Message id for the POD request timeout
	 */
	public static final int MSG_REQUEST_POD_LOADING = 0;
	/**
	 * Set when a request starts and cleared only by the timeout message, not when the request
	 * finishes.
	 */
	private boolean isRequestPODLoading = false;
    public static final int USER_LOCATION_TRACKING = 0;
    public static final int USER_LOCATION_NO_TRACKING = 1;

    /**
	 * Provides our APIPOI sub class (i.e. Poi) to{@link APIFrontPodParser}, Which will use it to
	 * store a parsed Point of Renderer (POR) data.
	 */
	private final APIFrontPodParser.APIFrontPodParserPodProvider<Poi> mPodProvider = new GuidancePodProvider();

    /**
	 * POD request wrapper
	 */
	private APIFrontPodRequest<Poi> mPODListRequest;
    /**
     * Map location Button Layout
     */
    private View myLocationButtonLayout;

	/**
	 * Handler for the POD request time out
	 */
	private final Handler locationRequestTimeOutHandler;

	/**
	 * {@link Context} object to keep the map initiator context
	 */
	private final Context context;

	/**
	 * {@link GeoPoint} top left corner point request flag
	 */
	private GeoPoint lastTopLeftCornerPoint;
	/**
	 * {@link GeoPoint} bottom right corner point request flag
	 */
	private GeoPoint lastBottomRightCornerPoint;
	/**
	 * {@link Integer} Zoom level of the last POD request
	 */
	private int lastZoomLevel;
    /**
     * {@link Integer} state of user location tracking
     */
    private int trackingState;
	/**
	 * {@link Boolean} to know if we stop refresh POD when the map moves
	 */
	private boolean stopRefreshPOD;

	/**
	 * Default Ctor
	 *
	 * @param context
	 *            to use
	 * @param attrs
	 *            to set up this map frame and its sub views
	 */
	public CustomMapFrame(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.locationRequestTimeOutHandler = new Handler(this);
	}

	/**
	 * Ctor accepting a geo-point and a zoom level
	 *
	 * @param context
	 *            context to use
	 * @param geoPoint
	 *            the geo-point to present at the middle of the view
	 * @param zoomLevel
	 *            the zoom level to display with
	 */
	public CustomMapFrame(final Context context, final GeoPoint geoPoint, final int zoomLevel) {
		// Frames built in code are not inflated, so onFinishInflate never fires and initView has
		// to run here.
		super(context, geoPoint, zoomLevel);
		initView();
		this.context = context;
		this.locationRequestTimeOutHandler = new Handler(this);


	}

	@Override
	protected void onFinishInflate() {
		initView();
	}

	private void initView() {
		// Pairs with saveMapReferential in onStop.
		loadMapReferential();

		getMapView().setBackgroundTile(R.drawable.chargement_tuile);

		getMapView().setMapBackgound(new ColorDrawable(Color.rgb(196, 222, 245)));

		getMapView().setFocusableInTouchMode(true);
		getMapView().setReferentialTileEnv(MapLayer.MapLayerTrafic, MapTileEnv.MapTileEnvMsr);
		getMapView().setLayerOpacity(MapLayer.MapLayerTrafic, TRAFFIC_OPACITY);
		getMapView().setVisibility(VISIBLE);
		// Every map move goes through this listener, which refreshes POIs unless stopRefreshPOD is
		// set.
		getMapView().addMotionListener(new MyMapViewMotionListener());
		getMapView().setMinZoomLevel(4);

	}

	/**
	 * Set the map layer accordingly to the type.
	 *
	 * @param mapLayer Type of map to display.
	 */
	public void setMapLayer(int mapLayer) {
		getMapView().setMapLayers(mapLayer);
	}

	/**
	 * Displays the traffic events on the map.
	 */
	public void displayTraficEvent() {

		refreshPOD();
		// With itineraryStyle false, Poi annotations get traffic event views.
		getMapView().setAnnotationViewProvider(new ItineraryMapAnnotationProvider(context, false));
	}

	/**
	 * Prints the specified itinerary.
	 * 
	 * @param itinerary
	 *            the itinerary to display with its start and end annotations
	 */
	public void displayItinerary(final APIItinerary itinerary) {
		getMapView().setItinerary(itinerary);
		ItineraryUtils.addStartAndEndAnnotations(itinerary, getMapView());
	}

    /**
     * Sets background according to current state (follow or not location changing).
     *
     * @param buttonState
     *            of location button
     */
    public void setMyLocationButtonState(final int buttonState) {
        trackingState = buttonState;
        // Needs showUserLocationButtonAndZoomControl to have run, since myLocationButtonLayout is
        // null before that. Other values are stored but leave the background unchanged.
        if (buttonState == USER_LOCATION_NO_TRACKING) {
            myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background);
        }
        if (buttonState == USER_LOCATION_TRACKING) {
            myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background_activated);
        }
    }

    /**
     * Get the my location button layout
     *
     * @return myLocationButtonLayout
     */
    public View getMyLocationButtonLayout() {
        // Null until showUserLocationButtonAndZoomControl has been called.
        return myLocationButtonLayout;
    }

    /**
	 * Saves the map referential and cancels the pending POD request.
	 */
	@Override
	public void onStop() {
		super.onStop();
		saveMapReferential();

		// Errors while cancelling are logged, not rethrown, so the referential is always saved
		// first.
		try {
			// We cancel POD's request timeout
			this.locationRequestTimeOutHandler.removeCallbacksAndMessages(null);

			if (mPODListRequest != null) {
				mPODListRequest.abort();
			}
		} catch (final Exception mainThreadException) {
			MLog.e(CustomMapFrame.class.getSimpleName(), mainThreadException.getMessage());
		}
	}

	/**
	 * Centers the map on the specified location.
	 *
	 * @param location {@link android.location.Location}
	 */
	public void centerOnLocation(final Location location) {
		final MapView mapView = getMapView();

		try {
			// Keeps the current zoom. A null location throws inside the try and is only logged.
			mapView.moveToPosition(new GeoPoint(location.getLatitude(), location.getLongitude()), getMapView().getZoomLevel(), false);
		} catch (final Exception mainThreadException) {
			MLog.e(CustomMapFrame.class.getSimpleName(), mainThreadException.getMessage());
		}
	}

	/**
	 * Centers the map on the specified location with the specified zoom level.
	 *
	 * @param location  {@link android.location.Location}
	 * @param zoomLevel Level of zoom used to display the location on the map.
	 */
	public void centerOnLocation(final Location location, final int zoomLevel) {
		final MapView mapView = getMapView();

		try {
			mapView.moveToPosition(new GeoPoint(location.getLatitude(), location.getLongitude()), zoomLevel, false);
		} catch (final Exception mainThreadException) {
			MLog.e(CustomMapFrame.class.getSimpleName(), mainThreadException.getMessage());
		}
	}

	/**
	 * Shows the user location button and the zoom control views on the map.
	 *
	 * @param portContainer    The layout container receiving the zoom controls
	 * @param landContainer    The layout container receiving the location button in landscape mode. If you don't have, then set to null.
	 * @param containerVisibility Not used
	 */
	public void showUserLocationButtonAndZoomControl(ViewGroup portContainer, ViewGroup landContainer,
                                                     final int containerVisibility) {
        final int orientation = getContext().getResources().getConfiguration().orientation;
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not attached on inflation, because the parent depends on orientation. In landscape with
        // a null landContainer the button stays unattached but is still returned by
        // getMyLocationButtonLayout.
        myLocationButtonLayout = layoutInflater.inflate(R.layout.controls_map_location, getControlsLayout(), false);

        //add zoom + - container and user location in the center.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getControlsLayout().addView(myLocationButtonLayout, 0);
        } else {
            if (landContainer != null) {
                landContainer.addView(myLocationButtonLayout);
            }
        }

        displayZoomControlsLayout(portContainer);
	}

	public void displayZoomControlsLayout(ViewGroup portContainer) {
		// A view can have only one parent, so the controls are detached from this frame before
		// portContainer takes them.
		removeView(getControlsLayout());
        portContainer.addView(getControlsLayout());
	}

	/**
	 * Sets an arrow dash path effect on the selected line of the map.
	 */
	public void setComposeEffect() {
		// The arrowhead is 14 px long and 12 px high and points along +x. Stamped every 20 px, it
		// leaves a 6 px gap, and ROTATE turns it to follow the line.
		final Path p = new Path();

		p.moveTo(6, 0);
		p.lineTo(0, -6);
		p.lineTo(8, -6);
		p.lineTo(14, 0);
		p.lineTo(8, 6);
		p.lineTo(0, 6);

		// The inner effect is applied first, so corners are rounded with radius 10 before the
		// arrows are stamped along the path.
		final ComposePathEffect effect = new ComposePathEffect(new PathDashPathEffect(p, 20f, 0f,
				PathDashPathEffect.Style.ROTATE), new CornerPathEffect(10));

		getMapView().setSelectedLineEffect(effect);
		getMapView().setSelectedLineColor(Color.argb(255, 0x94, 0, 0xd3));// Violet
		// A color int of 0 is fully transparent, so the contour does not show.
		getMapView().setContourSelectedLineColor(0);
	}

	/**
	 * Uses the composition path effect for lines in the map.
	 */
	public void setLineEffect() {
		setComposeEffect();

	}

	public void displayCompass(final boolean caps) {
		getMapView().setShowCompass(caps);

	}

	/**
	 * Sets the map mode.
	 *
	 * @param mode Mode of the map. Accepts multiple modes.
	 */
	public void setMode(final int... mode) {
		// The base map layer is always included and each mode is ORed in as a bit flag. No
		// arguments gives the map alone, and repeated modes change nothing.
		int layer = MapLayer.MapLayerMap;

		for (int i = 0; i < mode.length; i++) {
			layer = layer | mode[i];
		}

		getMapView().setMapLayers(layer);
	}

	@Override
	public boolean handleMessage(final Message msg) {
		boolean messageHandled = false;

		// Only the timeout message is handled, and it lets the same area be requested again.
		// Returning false passes other messages on to the Handler.
		if (msg.what == MSG_REQUEST_POD_LOADING) {
			this.isRequestPODLoading = false;
			messageHandled = true;
		}

		return messageHandled;
	}

	private boolean isTheSamePartOfMap() {
		return isEquals(getMapView().getTopLeftCornerPoint(), lastTopLeftCornerPoint)
				&& isEquals(getMapView().getBottomRightCornerPoint(), lastBottomRightCornerPoint);
	}

	/**
	 * Points count as equal after rounding to 4 decimals, for example 48.85661 and 48.85664 both
	 * become 488566. Two nulls are equal, and one null is not.
	 */
	private boolean isEquals(final GeoPoint left, final GeoPoint right) {
		boolean result = true;

		if (left == null && right == null) {
			result = true;
		} else if (left == null || right == null) {
			result = false;
		} else {
			final double factor = 10000.;

			final int leftLatitude = (int) Math.round(left.getLatitude() * factor);

			final int leftLongitude = (int) Math.round(left.getLongitude() * factor);
			final int rightLatitude = (int) Math.round(right.getLatitude() * factor);
			final int rightLongitude = (int) Math.round(right.getLongitude() * factor);

			result = (rightLatitude == leftLatitude) && (rightLongitude == leftLongitude);
		}

		return result;
	}

	/**
	 * Refreshes the POIs of the displayed part of the map.
	 */
	public void refreshPOD() {
		final MapView mapView = getMapView();

		// Skips only while a request is marked loading for the same visible corners. A moved area
		// always aborts and replaces the current request.
		if (!isRequestPODLoading || !isTheSamePartOfMap()) {
			isRequestPODLoading = true;

			int lcPODType;

			// POD type to request
			lcPODType = 64;

			// Any exception from abort is ignored and the new request still starts.
			try {
				// We cancel the current request and start a new one
				if (this.mPODListRequest != null) {
					this.mPODListRequest.abort();
					this.mPODListRequest = null;
				}
			} catch (final Exception mainThreadException) {
			}

			// We 're starting a timeout to handle the POD request abortion
			this.locationRequestTimeOutHandler.removeMessages(MSG_REQUEST_POD_LOADING);
			this.locationRequestTimeOutHandler.sendEmptyMessageDelayed(MSG_REQUEST_POD_LOADING,
					MIN_TIME_BETWEEN_POD_SAME_REQUEST_MS);

			this.mPODListRequest = new APIFrontPodRequest<Poi>(this.mPodProvider, mapView.getTopLeftCornerPoint(),
					mapView.getBottomRightCornerPoint(), mapView.getZoomLevel(), lcPODType);

			// isTheSamePartOfMap compares the next refresh against these corners.
			this.lastTopLeftCornerPoint = mapView.getTopLeftCornerPoint();
			this.lastBottomRightCornerPoint = mapView.getBottomRightCornerPoint();
			this.lastZoomLevel = mapView.getZoomLevel();

			this.mPODListRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<Poi>>() {

				@Override
				public void onFinish(final APIRequest<List<Poi>> request, final List<Poi> responseObject) {
					// Results are applied only if this request is still the current one. Responses
					// to aborted or replaced requests are dropped.
					if (request == CustomMapFrame.this.mPODListRequest) {
						CustomMapFrame.this.updatePois(responseObject);
						CustomMapFrame.this.mPODListRequest = null;
					}
				}

				@Override
				public void onCancel(final APIRequest<List<Poi>> request) {
					if (request == CustomMapFrame.this.mPODListRequest) {
						CustomMapFrame.this.mPODListRequest = null;
					}
				}

				@Override
				public void onError(final APIRequest<List<Poi>> request, final Exception exception) {
					if (request == CustomMapFrame.this.mPODListRequest) {
						CustomMapFrame.this.mPODListRequest = null;
					}
				}

			});
		}
	}

	/**
	 * Add the new POI received from server to the map after removing old ones.
	 * 
	 * @param in_newPois
	 *            the POIs received from the server
	 */
	private void updatePois(final List<Poi> in_newPois) {

		// POIs that are shown and also received stay untouched, shown ones not received are
		// removed, and only unshown ones are added. Matching uses Poi.equals, every annotation
		// under TYPE_POI_ANNOTATION must be a Poi, and in_newPois must not be null.
		List<MapAnnotation> poisToRemove = new ArrayList<MapAnnotation>();
		List<MapAnnotation> poisToAdd = new ArrayList<MapAnnotation>(in_newPois);

		for (MapAnnotation i_currentPoi : getMapView().getAnnotations(TYPE_POI_ANNOTATION)) {
			Poi actualPoi = (Poi) i_currentPoi;

			// We check if the displayed POIs are in the new list and remove them from this one
			if (in_newPois.contains(actualPoi)) {
				poisToAdd.remove(actualPoi);
			}
			else {
				poisToRemove.add(actualPoi);
			}
		}

		getMapView().removeAnnotations(TYPE_POI_ANNOTATION, poisToRemove);
		getMapView().addAnnotations(TYPE_POI_ANNOTATION, poisToAdd);
	}

    /**
     * Get the state of the location tracking
     *
     * @return state of tracking
     */
    public int getTrackingState() {
        return trackingState;
    }

    /**
     * Set the state of tracking according to the user change
     *
     * @param inTrackingState indicate if we want or not change location following
     */
    public void setTrackingState(final int inTrackingState) {
        // Unlike setMyLocationButtonState, this only stores the value and leaves the button
        // background as it is.
        this.trackingState = inTrackingState;
    }

	private class MyMapViewMotionListener implements MapView.MapViewMotionListener {

		@Override
		public void onMapViewMovedToPosition(final MapView mapView, final GeoPoint position, final int zoomLevel) {
			// Only move-triggered refreshes are suppressed. Direct calls to refreshPOD still run.
			if (!stopRefreshPOD) {
				refreshPOD();
			}
		}
	}

	/**
	 *
	 * @param inStopRefreshPOD {@link Boolean} to set the stopRefreshPOD
     */
	public void setStopRefreshPOD(final boolean inStopRefreshPOD) {
		this.stopRefreshPOD = inStopRefreshPOD;
	}
}
