package com.telsavel.android.libguidanceui.map.domain;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.business.APILocation;

/**
 * Represents an itinerary step that can be put on the map.
 * 
 */
public class StepMapAnnotation implements MapAnnotation {
	/**
	 * TYPE_POI_ANNOTATION has the same value as CustomMapFrame.TYPE_POI_ANNOTATION, which keys POI
	 * annotations on the map.
	 */
	public static final String	TYPE					= "_StepMapAnnotation";
	public static final String	TYPE_POI_ANNOTATION		= "_PoiMapAnnotation";

	public static final int		STEP_TYPE_START			= 0;
	public static final int		STEP_TYPE_STEP			= 1;
	public static final int		STEP_TYPE_END			= 2;
	public static final int		STEP_TYPE_PLACE			= 3;

	private final GeoPoint		point;
	private final int			stepType;
	private APILocation			location;

	/**
	 * Constructor. Specifies where to put the annotation.
	 * 
	 * @param aPoint
	 *            the itinerary point where the annotation is placed
	 * @param stepType
	 *            one of the STEP_TYPE_* constants
	 */
	public StepMapAnnotation(final APIItineraryPoint aPoint, final int stepType) {
		// Only latitude and longitude are taken from aPoint, and nothing else of it is kept.
		this.point = new GeoPoint(aPoint.getLatitude(), aPoint.getLongitude());
		// stepType is stored as given and is not checked against the STEP_TYPE_* constants.
		this.stepType = stepType;
	}

	/**
	 * Gets the current type of the step
	 * 
	 * @return One of {@link StepMapAnnotation#STEP_TYPE_PLACE} etc...
	 */
	public int getStepType() {
		return stepType;
	}

	@Override
	public GeoPoint getCoordinates() {
		return point;
	}

	@Override
	public String getTitle() {
		return location != null ? location.getFormattedCity() : null;
	}

	@Override
	public String getSubtitle() {
		return location != null ? location.getFormattedAddress() : null;
	}

	@Override
	public String getDescriptionText() {
		// Step annotations carry no description text.
		return null;
	}

}
