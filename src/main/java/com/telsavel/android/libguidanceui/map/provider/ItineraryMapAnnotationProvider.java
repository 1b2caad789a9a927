/*
 * Chooses annotation views for itinerary maps. Step annotations get a step view, and POI
 * annotations get a traffic event view only when itinerary style is off. Any other annotation gets
 * no view, and no callout views are supplied.
 */
package com.telsavel.android.libguidanceui.map.provider;

import android.content.Context;
import android.view.View;

import com.telsavel.android.libguidanceui.map.domain.Poi;
import com.telsavel.android.libguidanceui.map.domain.StepMapAnnotation;
import com.telsavel.android.libguidanceui.map.view.StepAnnotationView;
import com.telsavel.android.libguidanceui.map.view.TraficEventAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapView;

/**
 * Provides custom annotation views for itineraryAnnotations
 *
 */
public class ItineraryMapAnnotationProvider implements MapView.MapAnnotationViewProvider {

	private final Context context;
	private boolean itineraryStyle;

	/**
	 * Constructor.
	 * 
	 * @param aContext
	 *            a context for creating views
	 * @param itineraryStyle
	 *            true to not display POI annotation views
	 */
	public ItineraryMapAnnotationProvider(final Context aContext, boolean itineraryStyle) {
		// Chaining to the private constructor is what assigns the final context field; the style
		// flag is set after it.
		this(aContext);
		this.itineraryStyle = itineraryStyle;
	}
	
	private ItineraryMapAnnotationProvider(final Context aContext) {
		this.context = aContext;
	}

	@Override
	public View annotationCalloutViewForAnnotation(final MapView mapView, final MapAnnotation annotation) {
		return null;
	}

	@Override
	public MapAnnotationView annotationViewForAnnotation(final MapView mapView, final MapAnnotation annotation) {
		if (annotation instanceof StepMapAnnotation) {
			return new StepAnnotationView(this.context, StepMapAnnotation.TYPE);
		}else if(!itineraryStyle && annotation instanceof Poi){
			// The POI view uses the same type key, "_PoiMapAnnotation", that the map frame uses to
			// add and remove POI annotations.
			return new TraficEventAnnotationView(context, StepMapAnnotation.TYPE_POI_ANNOTATION);
		}

		return null;
	}

}
