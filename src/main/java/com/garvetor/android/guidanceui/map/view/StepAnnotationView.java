/*
 * Draws a step marker for an itinerary annotation, choosing the drawable in setAnnotation from the
 * annotation's step type. Width and height come from the icon's intrinsic size, callouts are never
 * shown, and getCenterYOffset shifts STEP markers by -16 and the other types by -26.
 */
package com.garvetor.android.guidanceui.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.map.domain.StepMapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;

public class StepAnnotationView extends MapAnnotationView {

	private final Context mContext;
	private BitmapDrawable stepIcon;

	public StepAnnotationView(Context context, String annotationReuseIdentifier) {
		super(annotationReuseIdentifier);
		this.mContext = context;
	}

	@Override
	public void setAnnotation(MapAnnotation mapAnnotation) {
		super.setAnnotation(mapAnnotation);
		StepMapAnnotation annotation = (StepMapAnnotation) mapAnnotation;
		if (annotation == null) {
			stepIcon = null;
		} else {
			// Step types: 0 start, 1 stage, 2 end, 3 current location
			switch (annotation.getStepType()) {
			case StepMapAnnotation.STEP_TYPE_START:
				stepIcon = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_poi_departure_shadowless);
				break;
			case StepMapAnnotation.STEP_TYPE_STEP:
				stepIcon = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_poi_stages_shadowless);
				break;
			case StepMapAnnotation.STEP_TYPE_END:
				stepIcon = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_poi_destination_shadowless);
				break;
			case StepMapAnnotation.STEP_TYPE_PLACE:
				stepIcon = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.ic_poi_here_shadowless);
				break;
			default:
				break;
			}

			// With a high target density, the bitmap reports and draws its size as it would on a
			// high-density screen, whatever the device density is; center gravity keeps it centred
			// in its bounds.
			stepIcon.setTargetDensity(DisplayMetrics.DENSITY_HIGH);
			stepIcon.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public boolean canShowCallout() {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		// The icon is stretched over the bounds the map gives this view.
		if (stepIcon != null) {
			final Rect bounds = getBounds();
			stepIcon.setBounds(bounds);
			stepIcon.draw(canvas);
		}
	}

	@Override
	public int getWidth() {
		return stepIcon != null ? stepIcon.getIntrinsicWidth() : 0;
	}

	@Override
	public int getHeight() {
		return stepIcon != null ? stepIcon.getIntrinsicHeight() : 0;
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
		// STEP gives -16, every other type gives -26, and no annotation gives 0.
		StepMapAnnotation annotation = (StepMapAnnotation) getAnnotation();
		return annotation != null ? (annotation.getStepType() == StepMapAnnotation.STEP_TYPE_STEP ? -16 : -26) : 0;
	}

}
