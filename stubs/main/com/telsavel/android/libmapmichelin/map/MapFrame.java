package com.telsavel.android.libmapmichelin.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"): the map view with its zoom controls
 * and callout, and the saved place of the map (centre and zoom) kept between visits.
 */
public class MapFrame extends FrameLayout {

    private static final String PREFERENCES = "map_referential";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ZOOM = "zoom";

    private MapView mapView;
    private LinearLayout controlsLayout;

    public MapFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapFrame(Context context, GeoPoint center, int zoomLevel) {
        super(context);
        init();
        mapView.moveToPosition(center, zoomLevel, false);
    }

    private void init() {
        mapView = new MapView(getContext());
        addView(mapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controlsLayout = new LinearLayout(getContext());
        controlsLayout.setOrientation(LinearLayout.VERTICAL);
        controlsLayout.addView(zoomButton("+", 1));
        controlsLayout.addView(zoomButton("-", -1));
        addView(controlsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        addView(mapView.getAnnotationCalloutView(), new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setUpMapView();
    }

    private Button zoomButton(String label, final int step) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.moveToPosition(mapView.getPosition(), mapView.getZoomLevel() + step, true);
            }
        });
        return button;
    }

    public MapView getMapView() {
        return mapView;
    }

    public ViewGroup getControlsLayout() {
        return controlsLayout;
    }

    /**
     * Sets the map view's defaults: zoom limits and the user's position shown.
     */
    public void setUpMapView() {
        mapView.setMinZoomLevel(0);
        mapView.setMaxZoomLevel(18);
        mapView.setShowCurrentPosition(true);
    }

    public void onStart() {
        mapView.setRunning(true);
    }

    public void onStop() {
        mapView.setRunning(false);
    }

    public void onDestroy() {
        mapView.clear();
    }

    /**
     * Moves the map to the place saved by saveMapReferential, if any.
     */
    public void loadMapReferential() {
        SharedPreferences preferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (preferences.contains(KEY_ZOOM)) {
            GeoPoint center = new GeoPoint(Double.longBitsToDouble(preferences.getLong(KEY_LATITUDE, 0)),
                    Double.longBitsToDouble(preferences.getLong(KEY_LONGITUDE, 0)));
            mapView.moveToPosition(center, preferences.getInt(KEY_ZOOM, mapView.getZoomLevel()), false);
        }
    }

    public void saveMapReferential() {
        GeoPoint center = mapView.getPosition();
        getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LATITUDE, Double.doubleToLongBits(center.getLatitude()))
                .putLong(KEY_LONGITUDE, Double.doubleToLongBits(center.getLongitude()))
                .putInt(KEY_ZOOM, mapView.getZoomLevel())
                .apply();
    }
}
