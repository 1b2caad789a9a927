/*
 * Supplies annotation views for a plain itinerary map: only step annotations get a view, and each
 * callout request returns a new empty text view.
 */
package com.telsavel.android.libguidanceui.map.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telsavel.android.libguidanceui.map.domain.StepMapAnnotation;
import com.telsavel.android.libguidanceui.map.view.StepAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapView;

/**
 * Provides custom annotation views for itineraryAnnotations
 *
 */
public class SimpleItineraryMapAnnotationProvider implements MapView.MapAnnotationViewProvider {

	/**
	 * Context used to create every annotation view and callout view this provider returns.
	 */
	private final Context context;

	/**
	 * Constructor.
	 * 
	 * @param aContext
	 *            a context for creating views
	 */
	public SimpleItineraryMapAnnotationProvider(final Context aContext) {
		this.context = aContext;
	}

	@Override
	public View annotationCalloutViewForAnnotation(final MapView mapView, final MapAnnotation annotation) {
		return new TextView(this.context);
	}

	@Override
	public MapAnnotationView annotationViewForAnnotation(final MapView mapView, final MapAnnotation annotation) {
		if (annotation instanceof StepMapAnnotation) {
			return new StepAnnotationView(this.context, StepMapAnnotation.TYPE);
		}

		// Any annotation other than a step, POIs included, gets no view from this provider.
		return null;
	}

}
