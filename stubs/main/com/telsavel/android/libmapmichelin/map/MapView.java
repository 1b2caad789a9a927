package com.telsavel.android.libmapmichelin.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.apijs.MapReferential;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"). No map tiles: it keeps the centre,
 * zoom and layers, draws the background (and the loading tile on the 256 px tile grid), the
 * itinerary line, the annotations and the user's position, projecting lat/lon to pixels with Web
 * Mercator. The user pans it by dragging and selects an annotation by tapping it; the listeners
 * are told.
 */
public class MapView extends View {

    public interface MapViewInteractionListener {
        void onUserInteraction(MapView mapView);
    }

    public interface MapViewMotionListener {
        void onMapViewMovedToPosition(MapView mapView, GeoPoint position, int zoomLevel);
    }

    public interface MapViewInfoListener {
        void onNetworkError(MapView mapView, Exception exception);

        void onCopyrightChange(MapView mapView);

        void onReferentialChange(MapView mapView);
    }

    public interface MapAnnotationViewProvider {
        MapAnnotationView annotationViewForAnnotation(MapView mapView, MapAnnotation annotation);

        View annotationCalloutViewForAnnotation(MapView mapView, MapAnnotation annotation);
    }

    /**
     * The small triangle under a callout, pointing at the annotation.
     */
    public static class AnnotationCalloutAnchorView extends View {

        private static final int SIZE = 16;
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public AnnotationCalloutAnchorView(Context context) {
            super(context);
            fillPaint.setColor(Color.DKGRAY);
            setMinimumWidth(SIZE);
            setMinimumHeight(SIZE);
        }

        public void setBackgroundFillPaint(Paint paint) {
            fillPaint = paint;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth() / 2f, getHeight());
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    private static final int TILE_SIZE = 256;
    private static final double EARTH_METERS_PER_PIXEL_AT_ZOOM_0 = 156543.03392;

    private GeoPoint position = new GeoPoint(46.6, 2.4);
    private int zoomLevel = 5;
    private int minZoomLevel = 0;
    private int maxZoomLevel = 18;
    private int mapLayers = MapLayer.MapLayerMap;
    private final Map<Integer, Integer> tileEnvs = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> layerOpacities = new HashMap<Integer, Integer>();
    private Drawable mapBackground;
    private int backgroundTile;

    private final Map<String, List<MapAnnotation>> annotations = new LinkedHashMap<String, List<MapAnnotation>>();
    private final Map<MapAnnotation, MapAnnotationView> annotationViews = new HashMap<MapAnnotation, MapAnnotationView>();
    private MapAnnotationViewProvider annotationViewProvider;
    private MapAnnotation selectedAnnotation;
    private final LinearLayout annotationCalloutView;
    private final AnnotationCalloutAnchorView annotationCalloutAnchorView;
    private final Set<String> requestedPODTypes = new HashSet<String>();

    private GeoPoint currentPosition;
    private float currentAccuracy;
    private int currentOrientation;
    private boolean showCurrentPosition;
    private boolean showCompass;

    private APIItinerary itinerary;
    private PathEffect selectedLineEffect;
    private int selectedLineColor = Color.BLUE;
    private int contourSelectedLineColor = Color.WHITE;

    private final List<MapViewInteractionListener> interactionListeners = new ArrayList<MapViewInteractionListener>();
    private final List<MapViewMotionListener> motionListeners = new ArrayList<MapViewMotionListener>();
    private final List<MapViewInfoListener> infoListeners = new ArrayList<MapViewInfoListener>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float lastTouchX, lastTouchY;
    private boolean dragging;
    private boolean running = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        annotationCalloutView = new LinearLayout(context);
        annotationCalloutView.setOrientation(LinearLayout.VERTICAL);
        annotationCalloutView.setVisibility(GONE);
        annotationCalloutAnchorView = new AnnotationCalloutAnchorView(context);
    }

    // --- position and zoom

    public GeoPoint getPosition() {
        return position;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
        if (zoomLevel < minZoomLevel) {
            moveToPosition(position, minZoomLevel, false);
        }
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
        if (zoomLevel > maxZoomLevel) {
            moveToPosition(position, maxZoomLevel, false);
        }
    }

    public void moveToPosition(GeoPoint center, int zoom, boolean animated) {
        int newZoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, zoom));
        boolean zoomChanged = newZoom != zoomLevel;
        position = center;
        zoomLevel = newZoom;
        placeCallout();
        invalidate();
        if (zoomChanged) {
            for (MapViewInfoListener listener : new ArrayList<MapViewInfoListener>(infoListeners)) {
                listener.onReferentialChange(this);
            }
        }
        notifyMoved();
    }

    /**
     * Centres on the given point at the largest zoom that shows both corners.
     */
    public void moveToPosition(GeoPoint center, GeoPoint northWest, GeoPoint southEast, boolean animated) {
        int zoom = zoomLevel;
        if (getWidth() > 0 && getHeight() > 0) {
            zoom = minZoomLevel;
            for (int z = maxZoomLevel; z > minZoomLevel; z--) {
                double scale = TILE_SIZE * Math.pow(2, z);
                double spanX = Math.abs(mercatorX(southEast.getLongitude()) - mercatorX(northWest.getLongitude())) * scale;
                double spanY = Math.abs(mercatorY(southEast.getLatitude()) - mercatorY(northWest.getLatitude())) * scale;
                if (spanX <= getWidth() && spanY <= getHeight()) {
                    zoom = z;
                    break;
                }
            }
        }
        moveToPosition(center, zoom, animated);
    }

    public void moveToCurrentPosition() {
        if (currentPosition != null) {
            moveToPosition(currentPosition, zoomLevel, true);
        }
    }

    public GeoPoint getTopLeftCornerPoint() {
        return fromPixels(0, 0);
    }

    public GeoPoint getBottomRightCornerPoint() {
        return fromPixels(getWidth(), getHeight());
    }

    // --- user position and compass

    public void setCurrentPosition(GeoPoint currentPosition, float accuracy) {
        this.currentPosition = currentPosition;
        this.currentAccuracy = accuracy;
        invalidate();
    }

    public void setCurrentOrientation(int orientation) {
        this.currentOrientation = orientation;
        invalidate();
    }

    public void setShowCurrentPosition(boolean showCurrentPosition) {
        this.showCurrentPosition = showCurrentPosition;
        invalidate();
    }

    public void setShowCompass(boolean showCompass) {
        this.showCompass = showCompass;
        invalidate();
    }

    // --- layers and background

    public void setMapLayers(int mapLayers) {
        this.mapLayers = mapLayers;
        invalidate();
        for (MapViewInfoListener listener : new ArrayList<MapViewInfoListener>(infoListeners)) {
            listener.onCopyrightChange(this);
        }
    }

    public void setReferentialTileEnv(int layer, int tileEnv) {
        tileEnvs.put(layer, tileEnv);
    }

    public void setLayerOpacity(int layer, int alpha) {
        layerOpacities.put(layer, alpha);
        invalidate();
    }

    public void setBackgroundTile(int drawableRes) {
        this.backgroundTile = drawableRes;
        invalidate();
    }

    public void setMapBackgound(Drawable background) {
        this.mapBackground = background;
        invalidate();
    }

    /**
     * The scale of each layer shown, at the centre and zoom of now.
     */
    public List<MapReferential> getReferentials() {
        List<MapReferential> referentials = new ArrayList<MapReferential>();
        double metersPerPixel = EARTH_METERS_PER_PIXEL_AT_ZOOM_0 * Math.cos(Math.toRadians(position.getLatitude())) / Math.pow(2, zoomLevel);
        for (int layer = 1; layer <= mapLayers; layer <<= 1) {
            if ((mapLayers & layer) != 0) {
                referentials.add(new MapReferential(layer, metersPerPixel));
            }
        }
        return referentials;
    }

    // --- points of interest asked from the server (none: this stand-in has no tile server)

    public void clearRequestedPODTypes() {
        requestedPODTypes.clear();
    }

    public void removeRequestedPODType(String type) {
        requestedPODTypes.remove(type);
    }

    // --- annotations

    public void setAnnotationViewProvider(MapAnnotationViewProvider provider) {
        this.annotationViewProvider = provider;
        annotationViews.clear();
        invalidate();
    }

    public List<MapAnnotation> getAnnotations(String type) {
        List<MapAnnotation> list = annotations.get(type);
        return list != null ? new ArrayList<MapAnnotation>(list) : new ArrayList<MapAnnotation>();
    }

    public void addAnnotations(String type, List<? extends MapAnnotation> added) {
        List<MapAnnotation> list = annotations.get(type);
        if (list == null) {
            list = new ArrayList<MapAnnotation>();
            annotations.put(type, list);
        }
        list.addAll(added);
        invalidate();
    }

    public void removeAnnotations(String type, List<MapAnnotation> removed) {
        List<MapAnnotation> list = annotations.get(type);
        if (list != null) {
            list.removeAll(removed);
        }
        for (MapAnnotation annotation : removed) {
            annotationViews.remove(annotation);
            if (annotation == selectedAnnotation) {
                setSelectedAnnotation(null);
            }
        }
        invalidate();
    }

    public MapAnnotation getSelectedAnnotation() {
        return selectedAnnotation;
    }

    /**
     * Shows the provider's callout for the annotation above it; null hides the callout.
     */
    public void setSelectedAnnotation(MapAnnotation annotation) {
        selectedAnnotation = annotation;
        annotationCalloutView.removeAllViews();
        View callout = null;
        if (annotation != null && annotationViewProvider != null && viewFor(annotation).canShowCallout()) {
            callout = annotationViewProvider.annotationCalloutViewForAnnotation(this, annotation);
        }
        if (callout != null) {
            annotationCalloutView.addView(callout);
            annotationCalloutView.addView(annotationCalloutAnchorView);
            annotationCalloutView.setVisibility(VISIBLE);
            placeCallout();
        } else {
            annotationCalloutView.setVisibility(GONE);
        }
    }

    public View getAnnotationCalloutView() {
        return annotationCalloutView;
    }

    public AnnotationCalloutAnchorView getAnnotationCalloutAnchorView() {
        return annotationCalloutAnchorView;
    }

    private void placeCallout() {
        if (selectedAnnotation != null && annotationCalloutView.getVisibility() == VISIBLE) {
            MapAnnotationView view = viewFor(selectedAnnotation);
            PointF point = toPixels(selectedAnnotation.getCoordinates());
            annotationCalloutView.setX(point.x + view.getCalloutXOffset() - annotationCalloutView.getWidth() / 2f);
            annotationCalloutView.setY(point.y + view.getBounds().top - view.getCalloutYOffset() - annotationCalloutView.getHeight());
        }
    }

    private MapAnnotationView viewFor(MapAnnotation annotation) {
        MapAnnotationView view = annotationViews.get(annotation);
        if (view == null) {
            if (annotationViewProvider != null) {
                view = annotationViewProvider.annotationViewForAnnotation(this, annotation);
            }
            if (view == null) {
                view = new MapAnnotationView(null);
            }
            view.setAnnotation(annotation);
            annotationViews.put(annotation, view);
        }
        return view;
    }

    // --- itinerary line

    public void setItinerary(APIItinerary itinerary) {
        this.itinerary = itinerary;
        invalidate();
    }

    public void setSelectedLineEffect(PathEffect effect) {
        this.selectedLineEffect = effect;
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        this.selectedLineColor = color;
        invalidate();
    }

    public void setContourSelectedLineColor(int color) {
        this.contourSelectedLineColor = color;
        invalidate();
    }

    // --- listeners

    public void addInteractionListener(MapViewInteractionListener listener) {
        interactionListeners.add(listener);
    }

    public void addMotionListener(MapViewMotionListener listener) {
        motionListeners.add(listener);
    }

    public void addInfoListener(MapViewInfoListener listener) {
        infoListeners.add(listener);
    }

    /**
     * While stopped, the map keeps its state but tells no motion listener.
     */
    void setRunning(boolean running) {
        this.running = running;
        if (running) {
            invalidate();
        }
    }

    void clear() {
        annotations.clear();
        annotationViews.clear();
        interactionListeners.clear();
        motionListeners.clear();
        infoListeners.clear();
        setSelectedAnnotation(null);
    }

    /** As at a map view's layout, the motion listeners learn the area shown once it first has a size. */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if ((oldWidth == 0 || oldHeight == 0) && width > 0 && height > 0) {
            notifyMoved();
        }
    }

    private void notifyMoved() {
        if (running) {
            for (MapViewMotionListener listener : new ArrayList<MapViewMotionListener>(motionListeners)) {
                listener.onMapViewMovedToPosition(this, position, zoomLevel);
            }
        }
    }

    // --- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                dragging = false;
                for (MapViewInteractionListener listener : new ArrayList<MapViewInteractionListener>(interactionListeners)) {
                    listener.onUserInteraction(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastTouchX;
                float dy = event.getY() - lastTouchY;
                if (dragging || Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    dragging = true;
                    position = fromPixels(getWidth() / 2f - dx, getHeight() / 2f - dy);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    placeCallout();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    notifyMoved();
                } else {
                    setSelectedAnnotation(annotationAt(event.getX(), event.getY()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private MapAnnotation annotationAt(float x, float y) {
        MapAnnotation found = null;
        for (List<MapAnnotation> list : annotations.values()) {
            for (MapAnnotation annotation : list) {
                PointF point = toPixels(annotation.getCoordinates());
                Rect bounds = viewFor(annotation).getBounds();
                if (bounds.contains((int) (x - point.x), (int) (y - point.y))) {
                    found = annotation;
                }
            }
        }
        return found;
    }

    // --- Web Mercator projection: x and y in [0,1) of the world, then pixels at the zoom

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, zoomLevel);
    }

    private PointF toPixels(GeoPoint point) {
        double size = worldSize();
        return new PointF((float) ((mercatorX(point.getLongitude()) - mercatorX(position.getLongitude())) * size + getWidth() / 2.0),
                (float) ((mercatorY(point.getLatitude()) - mercatorY(position.getLatitude())) * size + getHeight() / 2.0));
    }

    private GeoPoint fromPixels(float x, float y) {
        double size = worldSize();
        double mx = mercatorX(position.getLongitude()) + (x - getWidth() / 2.0) / size;
        double my = mercatorY(position.getLatitude()) + (y - getHeight() / 2.0) / size;
        double longitude = mx * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new GeoPoint(latitude, longitude);
    }

    // --- drawing

    /**
     * The map as it is now, drawn at its own size (the given size before layout) and scaled.
     */
    public Bitmap getSnapshotOfSizeForCurrentLayer(int width, int height) {
        int viewWidth = getWidth() > 0 ? getWidth() : width;
        int viewHeight = getHeight() > 0 ? getHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        if (getWidth() > 0) {
            draw(new Canvas(bitmap));
        } else {
            bitmap.eraseColor(Color.rgb(196, 222, 245));
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        drawItinerary(canvas);
        for (List<MapAnnotation> list : annotations.values()) {
            for (MapAnnotation annotation : list) {
                PointF point = toPixels(annotation.getCoordinates());
                canvas.save();
                canvas.translate(point.x, point.y);
                viewFor(annotation).draw(canvas);
                canvas.restore();
            }
        }
        drawCurrentPosition(canvas);
        if (showCompass) {
            drawCompass(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        if (mapBackground != null) {
            mapBackground.setBounds(0, 0, getWidth(), getHeight());
            mapBackground.draw(canvas);
        } else {
            canvas.drawColor(Color.rgb(235, 235, 230));
        }
        Drawable tile = backgroundTile != 0 ? getResources().getDrawable(backgroundTile) : null;
        PointF origin = toPixels(new GeoPoint(85.05112878, -180));
        float startX = origin.x - (float) Math.ceil(origin.x / TILE_SIZE) * TILE_SIZE;
        float startY = origin.y - (float) Math.ceil(origin.y / TILE_SIZE) * TILE_SIZE;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.argb(60, 0, 0, 0));
        for (float x = startX; x < getWidth(); x += TILE_SIZE) {
            for (float y = startY; y < getHeight(); y += TILE_SIZE) {
                if (tile != null) {
                    tile.setBounds((int) x, (int) y, (int) x + TILE_SIZE, (int) y + TILE_SIZE);
                    tile.draw(canvas);
                }
                canvas.drawRect(x, y, x + TILE_SIZE, y + TILE_SIZE, paint);
            }
        }
    }

    private void drawItinerary(Canvas canvas) {
        if (itinerary == null || itinerary.getItineraryPoints() == null || itinerary.getItineraryPoints().size() < 2) {
            return;
        }
        Path path = new Path();
        boolean first = true;
        for (APIItineraryPoint point : itinerary.getItineraryPoints()) {
            PointF pixel = toPixels(new GeoPoint(point.getLatitude(), point.getLongitude()));
            if (first) {
                path.moveTo(pixel.x, pixel.y);
                first = false;
            } else {
                path.lineTo(pixel.x, pixel.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(12);
        paint.setColor(contourSelectedLineColor);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(8);
        paint.setColor(selectedLineColor);
        paint.setPathEffect(selectedLineEffect);
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
    }

    private void drawCurrentPosition(Canvas canvas) {
        if (!showCurrentPosition || currentPosition == null) {
            return;
        }
        PointF point = toPixels(currentPosition);
        double metersPerPixel = EARTH_METERS_PER_PIXEL_AT_ZOOM_0 * Math.cos(Math.toRadians(currentPosition.getLatitude())) / Math.pow(2, zoomLevel);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(50, 30, 110, 230));
        canvas.drawCircle(point.x, point.y, (float) (currentAccuracy / metersPerPixel), paint);
        paint.setColor(Color.rgb(30, 110, 230));
        canvas.drawCircle(point.x, point.y, 9, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        double heading = Math.toRadians(currentOrientation);
        canvas.drawLine(point.x, point.y, point.x + (float) (18 * Math.sin(heading)), point.y - (float) (18 * Math.cos(heading)), paint);
    }

    private void drawCompass(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(30, 30, 20, paint);
        paint.setColor(Color.RED);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("N", 30, 37, paint);
    }
}
