/*
 * Supplies views for the simple itinerary map, where only step annotations get a marker view and
 * every other annotation gets null. Callouts are always a new, empty TextView built from the
 * stored context, whatever the annotation is.
 */
package com.garvetor.android.guidanceui.map.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvetor.android.guidanceui.map.domain.StepMapAnnotation;
import com.garvetor.android.guidanceui.map.view.StepAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapView;

/**
 * MapAnnotationViewProvider for SimpleItineraryActivity
 */
public class SimpleItineraryMapAnnotationProvider implements MapView.MapAnnotationViewProvider {

    private final Context context;
    
    public SimpleItineraryMapAnnotationProvider(final Context aContext) {
        this.context = aContext;
    }
    
	/* (non-Javadoc)
	 * @see com.telsavel.android.libmapmichelin.map.MapView.MapAnnotationViewProvider#annotationViewForAnnotation(com.telsavel.android.libmapmichelin.map.MapView, com.telsavel.android.libmapmichelin.map.MapAnnotation)
	 */
	public MapAnnotationView annotationViewForAnnotation(MapView mapView, MapAnnotation annotation) {
        // Stays null for every annotation that is not a StepMapAnnotation, so those get no marker
        // view.
        MapAnnotationView result = null;
        
        if (annotation instanceof StepMapAnnotation) {
            // A new step view is built on each call, tagged with the step type string.
            result = new StepAnnotationView(context, StepMapAnnotation.TYPE);    
        }
        
        return result;
	}

	/* (non-Javadoc)
	 * @see com.telsavel.android.libmapmichelin.map.MapView.MapAnnotationViewProvider#annotationCalloutViewForAnnotation(com.telsavel.android.libmapmichelin.map.MapView, com.telsavel.android.libmapmichelin.map.MapAnnotation)
	 */
	public View annotationCalloutViewForAnnotation(MapView mapView, MapAnnotation annotation) {
        // No text is set, so the callout is the same blank TextView for every annotation,
        // including ones with no marker view.
        return new TextView(context);
	}

}
