/*
 * Configures a map frame for guidance and keeps a layer of POD annotations in step with the
 * visible area. Setup applies the saved referential, background tiles, traffic layer opacity and a
 * minimum zoom. Each map move reaches refreshPOD through the motion listener, unless it was
 * stopped with setStopRefreshPOD. refreshPOD requests POD items for the current corners and zoom,
 * and updatePois diffs the reply against the annotations already shown. A handler message posted
 * 30 seconds after each request clears the loading flag, so the same area is not requested again
 * before then. onStop cancels both that message and any request in flight, and helper methods move
 * the control and callout views into host containers and style the selected route line.
 */
package com.garvetor.android.guidanceui.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.map.domain.Poi;
import com.garvetor.android.guidanceui.map.provider.GuidancePodProvider;
import com.garvetor.android.guidanceui.map.provider.ItineraryMapAnnotationProvider;
import com.garvetor.android.guidanceui.utils.ItineraryUtils;
import com.garvetor.android.utils.MLog;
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

import java.util.ArrayList;
import java.util.List;

/**
 * CustomMapFrame which handles default parameters and display options
 */
public class CustomMapFrame extends MapFrame implements Handler.Callback, MapView.MapViewInfoListener {

    /**
     * Annotation type key under which POD annotations are read, added and removed on the map view.
     */
    public static final String TYPE_POI_ANNOTATION="_PoiMapAnnotation";

    /**
     * Handler what-value whose only effect, in handleMessage, is to clear isRequestPODLoading once
     * the throttle delay has passed.
     */
    public static final int MSG_REQUEST_POD_LOADING = 0;

    public static final int POI_DETAILS_LEVEL = 12;

    public static final int POI_MAX_LEVEL = 10;

    public static final int USER_LOCATION_TRACKING=0;

    public static final int USER_LOCATION_NO_TRACKING = 1;

    /**
     * Delay, in milliseconds, before the same visible area may be requested again; it is the delay
     * of MSG_REQUEST_POD_LOADING.
     */
    private static final long MIN_TIME_BETWEEN_POD_SAME_REQUEST_MS = 30000;

    /**
     * Request in flight, or null. Callbacks compare the request they receive against this field,
     * so replies from replaced or aborted requests are ignored.
     */
    private APIFrontPodRequest<Poi> mPODListRequest;

    private int trackingState;

    private boolean stopRefreshPOD;

    private final APIFrontPodParser.APIFrontPodParserPodProvider<Poi> mPodProvider = new GuidancePodProvider();

    /**
     * True from the start of a request until handleMessage runs 30 seconds later; while true and
     * the corners are unchanged, refreshPOD does nothing.
     */
    private boolean isRequestPODLoading = false;

    /**
     * Corners used by the last request, compared by isTheSamePartOfMap.
     */
    private GeoPoint lastBottomRightCornerPoint, lastTopLeftCornerPoint;

    private static int TRAFFIC_OPACITY=153;

    /**
     * Handler with this class as callback, bound to the looper of the constructing thread; it
     * carries only the throttle message.
     */
    private final Handler locationRequestTimeOutHandler;

    /**
     * Set only by showUserLocationButtonAndZoomControl, so that method must run before
     * setMyLocationButtonState.
     */
    private View myLocationButtonLayout;

    private final Context context;

    /**
     * Used when inflated from XML; view setup then happens in onFinishInflate.
     */
    public CustomMapFrame(Context context,AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        locationRequestTimeOutHandler = new Handler(this);
    }

    /**
     * Used when built in code, where onFinishInflate does not run, so initView is called directly.
     */
    public CustomMapFrame(Context context,GeoPoint geoPoint,int zoomLevel){
        super(context, geoPoint, zoomLevel);
        initView();
        this.context = context;
        locationRequestTimeOutHandler = new Handler(this);
    }

    @Override
    protected void onFinishInflate() {
        initView();
    }

    /**
     * Adding the motion listener here is what links map moves to refreshPOD.
     */
    private void initView() {
        loadMapReferential();
        getMapView().setBackgroundTile(R.drawable.chargement_tuile);
        getMapView().setMapBackgound(new ColorDrawable(Color.rgb(196, 222, 245)));

        // Allows focus and key-based navigation in the map view.
        getMapView().setFocusableInTouchMode(true);
        getMapView().setReferentialTileEnv(MapLayer.MapLayerTrafic, MapTileEnv.MapTileEnvMsr);
        getMapView().setLayerOpacity(MapLayer.MapLayerTrafic, TRAFFIC_OPACITY);
        getMapView().setVisibility(View.VISIBLE);
        getMapView().addMotionListener(new MyMapViewMotionListener());

        //ToDo : il faudrait modifier ce min zoom level par rapport a la densité de l'écran
        getMapView().setMinZoomLevel(4);
    }

    public void setMapLayer(int mapLayer){
        super.getMapView().setMapLayers(mapLayer);
    }

    /**
     * Starts a POD load for the current area, then installs the provider that builds views for the
     * map annotations.
     */
    public void displayTraficEvent(){
        refreshPOD();
        super.getMapView().setAnnotationViewProvider(new ItineraryMapAnnotationProvider(context, false));
    }

    /**
     * Shows the route on the map and adds start and end markers for it.
     */
    public void displayItinerary(APIItinerary itinerarySelected){
        super.getMapView().setItinerary(itinerarySelected);
        ItineraryUtils.addStartAndEndAnnotations(itinerarySelected, getMapView());
    }

    /**
     * Only the two known states change the background; any other value is stored but leaves the
     * button as it was.
     */
    public void setMyLocationButtonState(int state) {
        this.trackingState = state;
        if ( trackingState == USER_LOCATION_NO_TRACKING){
            myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background);
        }
        if ( trackingState == USER_LOCATION_TRACKING){
            myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background_activated);
        }
    }

    public View getMyLocationButtonLayout() {
        return myLocationButtonLayout;
    }

    /**
     * Saves the referential after the parent stops, then drops the pending throttle message and
     * aborts any request in flight; failures in that cleanup are only logged.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveMapReferential();
        try {
            locationRequestTimeOutHandler.removeCallbacksAndMessages(null);
            if (mPODListRequest != null) {
                mPODListRequest.abort();
            }
        } catch (Exception e) {
            MLog.e(CustomMapFrame.class.getSimpleName(), e.getMessage());
        }

    }

    /**
     * Recentres on the location while keeping the current zoom level. A null location throws
     * inside the try block and is only logged.
     */
    public void centerOnLocation(Location location) {
        MapView mv = getMapView();
        try {
            mv.moveToPosition(new GeoPoint(location.getLatitude(), location.getLongitude()), getMapView().getZoomLevel(), false);
        } catch (Exception e) {
            MLog.e(CustomMapFrame.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * Same as the other overload, but with an explicit zoom level.
     */
    public void centerOnLocation(Location location,int zoomLevel) {
        MapView mv = getMapView();
        try {
            mv.moveToPosition(new GeoPoint(location.getLatitude(), location.getLongitude()), zoomLevel, false);
        } catch (Exception e) {
            MLog.e(CustomMapFrame.class.getSimpleName(), e.getMessage());
        }
    }

    /**
     * In portrait, the location button is inserted as the first child of the controls layout.
     * Otherwise it goes to controlsLeftLayout, and if that is null the button is inflated but
     * never attached. The controls layout then moves into controlContainer.
     */
    public void showUserLocationButtonAndZoomControl(final ViewGroup controlContainer, final ViewGroup controlsLeftLayout, int controlBackground) {
        final int screenOrientation = getContext().getResources().getConfiguration().orientation;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myLocationButtonLayout = inflater.inflate(R.layout.controls_map_location, getControlsLayout(), false);
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT){
            getControlsLayout().addView(myLocationButtonLayout, 0);
        } else if (controlsLeftLayout != null) {
            controlsLeftLayout.addView(myLocationButtonLayout);
        }
        displayZoomControlsLayout(controlContainer);
    }

    /**
     * A view can have only one parent, so the controls layout is removed from this frame before
     * being added to the container; adding it while still attached would throw.
     */
    public void displayZoomControlsLayout(final ViewGroup controlContainer) {
        removeView(getControlsLayout());
        controlContainer.addView(getControlsLayout());
    }

    /**
     * Moves the annotation callout view out of this frame into the given container, using the same
     * detach-then-add order.
     */
    public void displayAnnotationCalloutLayout(final ViewGroup annotationContainer) {
        View calloutView = getMapView().getAnnotationCalloutView();
        removeView(calloutView);
        annotationContainer.addView(calloutView);
    }

    /**
     * The path is an arrow-like shape spanning x 0 to 14 and y -6 to 6. It is stamped every 20 px
     * along the selected line and rotated to follow it. ComposePathEffect applies the inner
     * CornerPathEffect first, so the line's corners are rounded with radius 10 before the shapes
     * are placed.
     */
    public void setComposeEffect() {
        // Set dashpath effect.
        Path p = new Path();
        p.moveTo(6.0f, 0.0f);
        p.lineTo(0.0f, -6.0f);
        p.lineTo(8.0f, -6.0f);
        p.lineTo(14.0f, 0.0f);
        p.lineTo(8.0f, 6.0f);
        p.lineTo(0.0f, 6.0f);
        PathDashPathEffect pdpe = new PathDashPathEffect(p, 20.0f, 0.0f, PathDashPathEffect.Style.ROTATE);

        ComposePathEffect composePathEffect = new ComposePathEffect(pdpe, new CornerPathEffect(10));
        getMapView().setSelectedLineEffect(composePathEffect);
        getMapView().setSelectedLineColor(Color.argb(255, 148, 0, 211));
        // 0 is the ARGB value for fully transparent.
        getMapView().setContourSelectedLineColor(0);
    }

    public void setLineEffect() {
        setComposeEffect();
    }

    public void displayCompass(boolean isDisplayed) {
        getMapView().setShowCompass(isDisplayed);
    }

    /**
     * Set Map modes : sat, traffic...
     * 
     * @param modes
     */
    public void setMode(int... modes) {
        // The base map layer is always included, and each mode is ORed in as a bit flag; setMode()
        // with no argument shows only MapLayerMap.
        int mode = MapLayer.MapLayerMap;
        for (int i = 0; i < modes.length; i++) {
            mode |= modes[i];
        }
        getMapView().setMapLayers(mode);
    }

    /**
     * Runs on the handler's looper 30 seconds after the last request. It returns true to mark the
     * message as consumed, and false for any other what-value.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
        case CustomMapFrame.MSG_REQUEST_POD_LOADING:
            isRequestPODLoading = false;
            result = true;
            break;
        }
        return result;
    }

    /**
     * True when both current corners match the last requested ones to four decimal places.
     */
    private boolean isTheSamePartOfMap() {
        return isEquals(getMapView().getTopLeftCornerPoint(), lastTopLeftCornerPoint)
                && isEquals(getMapView().getBottomRightCornerPoint(), lastBottomRightCornerPoint);
    }

    /**
     * Coordinates are scaled by 10000 and rounded, so 48.85661 and 48.85664 both become 488566 and
     * compare equal. Two null points count as equal, and a single null point as different.
     */
    private boolean isEquals(final GeoPoint p1, final GeoPoint p2) {
        boolean result = true;
        if (p1 != null || p2 != null) {
            if (p1 != null && p2 != null) {
                final double precision = 10000.0;
                final int lat1 = (int) Math.round(p1.getLatitude() * precision), lng1 = (int) Math.round(p1.getLongitude() * precision), lat2 = (int) Math
                        .round(p2.getLatitude() * precision), lng2 = (int) Math.round(p2.getLongitude() * precision);
                result = lat2 == lat1 && lng2 == lng1;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Skipped only when a request started less than 30 seconds ago and the corners are unchanged.
     * Otherwise the previous request is aborted, the throttle timer restarts, the corners are
     * recorded, and a new request for the visible area, zoom and POD type runs asynchronously.
     */
    public void refreshPOD() {
        MapView mapView = getMapView();

        if (!isRequestPODLoading || !isTheSamePartOfMap()) {
            isRequestPODLoading = true;

            int mPodType = 64;

            try {
                // Clearing the field after the abort means any late callback from the old request
                // fails the identity checks below.
                if (mPODListRequest != null) {
                    mPODListRequest.abort();
                    mPODListRequest = null;
                }
            } catch (Exception e) {
            }

            // Removing before sending keeps a single pending throttle message, so the 30 seconds
            // count from this request.
            locationRequestTimeOutHandler.removeMessages(MSG_REQUEST_POD_LOADING);
            locationRequestTimeOutHandler.sendEmptyMessageDelayed(MSG_REQUEST_POD_LOADING, MIN_TIME_BETWEEN_POD_SAME_REQUEST_MS);

            mPODListRequest = new APIFrontPodRequest<Poi>(mPodProvider, mapView.getTopLeftCornerPoint(), mapView.getBottomRightCornerPoint(),
                    mapView.getZoomLevel(), mPodType);
            // Corners are recorded when the request is made, not when the reply arrives, so the
            // throttle compares against the area that was asked for.
            lastTopLeftCornerPoint = mapView.getTopLeftCornerPoint();
            lastBottomRightCornerPoint = mapView.getBottomRightCornerPoint();
            mPODListRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<Poi>>() {
                @Override
                public void onFinish(APIRequest<List<Poi>> request, List<Poi> responseObject) {
                    // Only the current request updates the map.
                    if (request == mPODListRequest) {
                        updatePois(responseObject);
                        mPODListRequest = null;
                    }
                }

                @Override
                public void onCancel(APIRequest<List<Poi>> request) {
                    // Cancel and error only release the request. The loading flag stays set until
                    // the throttle message clears it, so the same area is retried only after 30
                    // seconds or once the corners change.
                    if (request == mPODListRequest) {
                        mPODListRequest = null;
                    }
                }

                @Override
                public void onError(APIRequest<List<Poi>> request, Exception exception) {
                    if (request == mPODListRequest) {
                        mPODListRequest = null;
                    }
                }
            });
        }
    }

    /**
     * Diffs by Poi equality: shown annotations missing from the reply are removed, and reply items
     * already shown are dropped from the add list. For example, shown {A, B} and reply {B, C}
     * removes A, adds C and leaves B untouched.
     */
    private void updatePois(List<Poi> podsList) {
        List<MapAnnotation> annotationsPod = new ArrayList<MapAnnotation>();
        List<MapAnnotation> newAnnotationsPod = new ArrayList<MapAnnotation>(podsList);

        // Removes annotations that are no longer returned and determines the POD to add to the map.
        for (MapAnnotation annotation : getMapView().getAnnotations(TYPE_POI_ANNOTATION)) {
            // Every annotation stored under this type must be a Poi, or this cast fails.
            Poi pod = (Poi) annotation;
            if (podsList.contains(pod)) {
                newAnnotationsPod.remove(pod);
            } else {
                annotationsPod.add(pod);
            }
        }

        getMapView().removeAnnotations(TYPE_POI_ANNOTATION, annotationsPod);
        getMapView().addAnnotations(TYPE_POI_ANNOTATION, newAnnotationsPod);
    }

    public int getTrackingState() {
        return trackingState;
    }

    /**
     * @param trackingState
     */
    public void setTrackingState(int trackingState) {
        this.trackingState = trackingState;
    }

    /**
     * @param stopRefreshPOD
     */
    public void setStopRefreshPOD(boolean stopRefreshPOD) {
        this.stopRefreshPOD = stopRefreshPOD;
    }

    /**
     * After the parent setup, fills the callout anchor with a translucent paint and registers this
     * frame for info callbacks such as onReferentialChange.
     */
    @Override
    public void setUpMapView() {
        super.setUpMapView();
        getMapView().getAnnotationCalloutAnchorView().setBackgroundFillPaint(createAnchorPaint());
        getMapView().addInfoListener(this);
    }

    private Paint createAnchorPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.dark_little_translucide));
        return paint;
    }

    /**
     * Refreshes POD items after each map move unless setStopRefreshPOD(true) was called.
     */
    private class MyMapViewMotionListener implements MapView.MapViewMotionListener {

        @Override
        public void onMapViewMovedToPosition(MapView mapView, GeoPoint geoPoint, int zoomLevel) {
            if (!stopRefreshPOD) {
                refreshPOD();
            }
        }
    }

    @Override
    public void onNetworkError(MapView mapView, Exception exception) {
    }

    @Override
    public void onCopyrightChange(MapView mapView) {
    }

    /**
     * The check runs 200 ms later on the main thread. At zoom 12 or more the current selection is
     * set again, and below 12 it is cleared; a change at zoom 10, for example, deselects any
     * annotation.
     */
    @Override
    public void onReferentialChange(MapView mapView) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                //ToDo : à tester si cela fonctionne pour conserver l'annotation sélectionée au changement de la vue
                MapAnnotation mapAnnotation = null;
                if (mapView.getZoomLevel() >= 12){
                    mapAnnotation = mapView.getSelectedAnnotation();
                }
                mapView.setSelectedAnnotation(mapAnnotation);
            }
        }, 200);
    }
}
