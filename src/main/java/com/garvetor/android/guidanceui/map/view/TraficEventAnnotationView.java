/*
 * Draws a traffic event annotation either as a detailed icon from AnnotationIconFactory or as a
 * generic disc, chosen by the map's zoom level. useDisc reads the zoom through a weak reference,
 * so this view does not keep the map view alive; once the map is gone, the detailed icon is used.
 * measureSize recomputes the width, height and callout permission on each size query, so they
 * follow zoom changes without a new annotation.
 */
package com.garvetor.android.guidanceui.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapView;

import java.lang.ref.WeakReference;

public class TraficEventAnnotationView extends MapAnnotationView {

	protected final Context mContext;
	protected Drawable stepIcon;
	protected Drawable discIcon;

	protected AnnotationIconFactory annotationIconFactory = new AnnotationIconFactory();

	private int centerYOffset = 0;

	protected int width = 0;
	protected int height = 0;
	protected boolean canShowCallout = true;
	protected WeakReference<MapView> mapViewWeakReference;

	/**
	 * TrafficEventAnnotationView construct provide MapView.
	 * 
	 * @param mapView
	 * @param context
	 * @param annotationReuseIdentifier
	 */
	public TraficEventAnnotationView(MapView mapView, Context context, String annotationReuseIdentifier) {
		super(annotationReuseIdentifier);
		this.mContext = context;
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(12);
		textPaint.setColor(Color.BLACK);
		this.mapViewWeakReference = new WeakReference<MapView>(mapView);
	}

	@Override
	public void setAnnotation(MapAnnotation mapAnnotation) {
		super.setAnnotation(mapAnnotation);
		if (mapAnnotation != null) {
			centerYOffset = 0;
			stepIcon = annotationIconFactory.getIconForAnnotation(mContext, mapAnnotation);
			discIcon = annotationIconFactory.getDiscIcon(mContext);
			if (stepIcon != null && stepIcon instanceof BitmapDrawable) {
				((BitmapDrawable) stepIcon).setTargetDensity(DisplayMetrics.DENSITY_HIGH);
				((BitmapDrawable) stepIcon).setGravity(Gravity.CENTER);
			}
		}
	}

	@Override
	public boolean canShowCallout() {
		return canShowCallout;
	}

	@Override
	public void draw(Canvas canvas) {
		Drawable icon = discIcon;
		if (!useDisc()) {
			icon = stepIcon;
		}
		if (icon != null) {
			final Rect bounds = getBounds();
			icon.setBounds(bounds);
			icon.draw(canvas);
		}
	}

	/**
	 * The disc is used below POI_DETAILS_LEVEL: at zoom 11 the disc is drawn, and at zoom 12 the
	 * detailed icon.
	 */
	protected boolean useDisc() {
		MapView mapView = mapViewWeakReference.get();
		return mapView != null && mapView.getZoomLevel() < CustomMapFrame.POI_DETAILS_LEVEL;
	}

	/**
	 * Needs both icons set by setAnnotation. In disc mode the size is a square with the disc's
	 * intrinsic height and callouts are disabled. Otherwise the detailed icon's size is used and
	 * callouts are allowed.
	 */
	protected void measureSize() {
		width = stepIcon.getIntrinsicWidth();
		height = stepIcon.getIntrinsicHeight();

		canShowCallout = true;
		if (useDisc()) {
			width = height = discIcon.getIntrinsicHeight();
			canShowCallout = false;
		}
	}

	@Override
	public int getWidth() {
		measureSize();
		return width;
	}

	@Override
	public int getHeight() {
		measureSize();
		return height;
	}

	@Override
	public int getCalloutXOffset() {
		return 0;
	}

	@Override
	public int getCalloutYOffset() {
		return 0;
	}

	@Override
	public int getCenterXOffset() {
		return 0;
	}

	@Override
	public int getCenterYOffset() {
		return centerYOffset;
	}
}
