package com.telsavel.android.libmapmichelin.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"): how one annotation is drawn. The
 * map translates the canvas so that (0,0) is the annotation's point; this base draws a plain
 * marker, a disc with a white ring.
 */
public class MapAnnotationView {

    private static final int MARKER_SIZE = 24;

    private final String reuseIdentifier;
    private MapAnnotation annotation;

    public MapAnnotationView(String reuseIdentifier) {
        this.reuseIdentifier = reuseIdentifier;
    }

    public String getReuseIdentifier() {
        return reuseIdentifier;
    }

    public void setAnnotation(MapAnnotation annotation) {
        this.annotation = annotation;
    }

    public MapAnnotation getAnnotation() {
        return annotation;
    }

    public boolean canShowCallout() {
        return true;
    }

    /**
     * The area drawn, around the annotation's point moved by the centre offsets.
     */
    public Rect getBounds() {
        int left = getCenterXOffset() - getWidth() / 2;
        int top = getCenterYOffset() - getHeight() / 2;
        return new Rect(left, top, left + getWidth(), top + getHeight());
    }

    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, paint);
        paint.setColor(Color.rgb(200, 30, 30));
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f - 3, paint);
    }

    public int getWidth() {
        return MARKER_SIZE;
    }

    public int getHeight() {
        return MARKER_SIZE;
    }

    public int getCalloutXOffset() {
        return 0;
    }

    public int getCalloutYOffset() {
        return 0;
    }

    public int getCenterXOffset() {
        return 0;
    }

    public int getCenterYOffset() {
        return 0;
    }
}
