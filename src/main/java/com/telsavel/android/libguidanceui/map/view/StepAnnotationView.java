/*
 * Draws a route annotation on the map as one icon chosen from the step type of the attached
 * StepMapAnnotation. setAnnotation loads that icon, and draw, getWidth and getHeight all read it;
 * while it is null they draw nothing and report a zero size. The vertical center offset also comes
 * from the step type, and callouts are turned off.
 */
package com.telsavel.android.libguidanceui.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.map.domain.StepMapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;

/**
 * Définition d'une vue personalisée pour une annotation sur une étape d'un itinéraire
 * 
 *
 */
public class StepAnnotationView extends MapAnnotationView {
	// Annotation icon
	private BitmapDrawable stepIcon;
	private final Context mContext;

	public StepAnnotationView(final Context context, final String pReuseIdentifier) {
		super(pReuseIdentifier);
		this.mContext = context;
	}


	@Override
	public void setAnnotation(final MapAnnotation pAnnotation) {

		super.setAnnotation(pAnnotation);

		// Create the annotation icon only if needed
		final StepMapAnnotation lcStep = (StepMapAnnotation)pAnnotation;

		// A null annotation clears the icon. Any annotation that is not a StepMapAnnotation makes
		// the cast above throw ClassCastException.
		if(lcStep == null){
			stepIcon = null;
		} else {
			// 0: départ, 1: étape, 2: destination, 3: position actuelle
			switch (lcStep.getStepType()) {
			case StepMapAnnotation.STEP_TYPE_START:
				stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.ic_poi_departure_shadowless);
				break;
			case StepMapAnnotation.STEP_TYPE_STEP:
				stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.ic_poi_stages_shadowless);
				break;
			case StepMapAnnotation.STEP_TYPE_END:
				stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.ic_poi_destination_shadowless);
				break;
			case StepMapAnnotation.STEP_TYPE_PLACE:
				stepIcon = (BitmapDrawable)this.mContext.getResources().getDrawable(R.drawable.ic_poi_here_shadowless);
				break;
			// An unknown step type assigns nothing here, so the view keeps the icon it held for
			// its previous annotation.
			default:
				break;
			}

			// Target density 240 sets the intrinsic size that getWidth and getHeight return: on a
			// 480 dpi screen a 96 px bitmap reports 48. CENTER gravity draws the bitmap at that
			// size in the middle of larger bounds instead of stretching it.
			if(stepIcon != null) {
				// Icônes prévues pour 240 dpi
				stepIcon.setTargetDensity(240);
				stepIcon.setGravity(android.view.Gravity.CENTER);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.telsavel.android.libmapmichelin.map.MapAnnotationView#canShowCallout()
	 */
	@Override
	public boolean canShowCallout() {
		return false;
	}

	@Override
	public void draw(final Canvas canvas) {
		// The icon is fitted to the base view's bounds again on each draw.
		if(stepIcon != null){
			final Rect lc_imageBounds = getBounds();
			stepIcon.setBounds(lc_imageBounds);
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

		int yOffset;

		// On cherche s'il y a une annotation
		final StepMapAnnotation lcStep = (StepMapAnnotation)getAnnotation();

		// Step-type annotations get -16, every other type (including unknown ones) gets -26, and
		// no annotation gets 0.
		if(lcStep != null) {
			if(lcStep.getStepType() == StepMapAnnotation.STEP_TYPE_STEP) {
				yOffset = -16;
			} else {
				yOffset = -26;
			}
		} else {
			yOffset = 0;
		} 

		return yOffset;
	}
}
