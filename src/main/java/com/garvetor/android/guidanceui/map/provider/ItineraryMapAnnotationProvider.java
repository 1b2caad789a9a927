/*
 * Chooses the marker view and callout view that the map shows for each annotation on the itinerary
 * and guidance maps. Step annotations get a step view and community annotations a community view.
 * A Poi gets a traffic event view only when itinerary style is off, and any other annotation gets
 * null. Callouts are built only for Poi and community annotations, each filled from its annotation
 * through CalloutView.update.
 */
package com.garvetor.android.guidanceui.map.provider;

import android.content.Context;
import android.view.View;

import com.garvetor.android.guidanceui.map.domain.CommunityAnnotation;
import com.garvetor.android.guidanceui.map.domain.Poi;
import com.garvetor.android.guidanceui.map.domain.StepMapAnnotation;
import com.garvetor.android.guidanceui.map.view.CalloutView;
import com.garvetor.android.guidanceui.map.view.CommunityAnnotationView;
import com.garvetor.android.guidanceui.map.view.StepAnnotationView;
import com.garvetor.android.guidanceui.map.view.TraficEventAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapView;

/**
 * MapAnnotationViewProvider for ItineraryActivity and GuidanceActivity
 */
public class ItineraryMapAnnotationProvider implements MapView.MapAnnotationViewProvider {

    private final Context context;

    /**
     * Set only by the public constructor. When true, a Poi matches no view branch and gets no
     * marker view.
     */
    private boolean itineraryStyle;

    public ItineraryMapAnnotationProvider(final Context aContext, boolean itineraryStyle) {
        this(aContext);
        this.itineraryStyle = itineraryStyle;
    }

    /**
     * Sets only the final context; the public constructor chains here and then sets the style.
     */
    private ItineraryMapAnnotationProvider(final Context aContext) {
        this.context = aContext;
    }

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.libmapmichelin.map.MapView.MapAnnotationViewProvider#annotationViewForAnnotation(com.telsavel.android.libmapmichelin.map.MapView, com.telsavel.android.libmapmichelin.map.MapAnnotation)
     */
    public MapAnnotationView annotationViewForAnnotation(MapView mapView, MapAnnotation annotation) {
        final MapAnnotationView result;

        if (annotation instanceof StepMapAnnotation) {
            // A new view is constructed on every call, tagged with the annotation class's type
            // string.
            result = new StepAnnotationView(context, StepMapAnnotation.TYPE);
        } else if (!itineraryStyle && annotation instanceof Poi) {
            result = new TraficEventAnnotationView(mapView, context, StepMapAnnotation.TYPE_POI_ANNOTATION);
        } else if (annotation instanceof CommunityAnnotation) {
            result = new CommunityAnnotationView(mapView, context, CommunityAnnotation.TYPE);
        } else {
            result = null;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.telsavel.android.libmapmichelin.map.MapView.MapAnnotationViewProvider#annotationCalloutViewForAnnotation(com.telsavel.android.libmapmichelin.map.MapView, com.telsavel.android.libmapmichelin.map.MapAnnotation)
     */
    public View annotationCalloutViewForAnnotation(MapView mapView, MapAnnotation annotation) {
        final View result;
        // Ignores itineraryStyle, so a Poi still gets a callout in itinerary style even though it
        // has no marker view.
        if ((annotation instanceof Poi) || (annotation instanceof CommunityAnnotation)) {
            // Built from the map view's context, not the stored one.
            final CalloutView calloutView = new CalloutView(mapView.getContext());
            calloutView.update(annotation);
            result = calloutView;
        } else {
            result = null;
        }
        return result;
    }
}
