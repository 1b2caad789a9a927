/*
 * Shows the action-phase manoeuvre panel. Each guidance snapshot passed to updateWithSnapshot sets
 * the direction header and the announcement text. It then puts into the container either a
 * predefined schema image or a polyline drawn on a surface view. A drawing is rebuilt only when
 * the snapshot's manoeuvre object differs by identity from the last one drawn. Hiding the view
 * forgets that manoeuvre and empties the container, and showing it again replays the last stored
 * snapshot, so visibility changes and updates feed each other.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvetor.android.catalogui.view.AutoResizeTextView;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.polyline.SchemaPath;
import com.garvetor.android.guidanceui.polyline.transformation.PathBuilder;
import com.garvetor.android.guidanceui.utils.GuidanceSchemaUtils;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;

public class ActionView extends LinearLayout implements SnapshotListener {

	/**
	 * Witdh of main path on polyline
	 */
	public static final int MAIN_PATH_WIDTH_REF = 18;

	private final FrameLayout viewContainer;

	private final MainDirectionView directionView;

	private final AutoResizeTextView actionText;

	/**
	 * Drawing bounds, refilled by fillRect on every action-phase snapshot; the polyline is sized
	 * from it, and an empty rectangle means the container has no size yet.
	 */
	private final Rect outRect = new Rect();

	private int margin = 20;
	
	/**
	 * Compared by reference, not equals, so a new Manoeuvre object with the same content still
	 * triggers a redraw.
	 */
	private Manoeuvre previousManoeuvre = null;

	/**
	 * Kept so that becoming visible again can redraw without waiting for the next snapshot.
	 */
	private ItiGuidanceSnapshot previousItiGuidanceSnapshot;

	public ActionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.action_announcement, this, true);
		directionView = (MainDirectionView) findViewById(R.id.maindirectionView);
		viewContainer = (FrameLayout) findViewById(R.id.view_container);
		actionText = (AutoResizeTextView) findViewById(R.id.action_text);

	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		
		// viewContainer is assigned only after the layout is inflated in the constructor, so
		// visibility callbacks that arrive before then are ignored.
		if ( viewContainer != null){
			handleVisibility(visibility == View.VISIBLE);
		}
		
	}


	private void handleVisibility(boolean isViewVisible) {
		if ( ! isViewVisible ){
			// Resetting the manoeuvre forces the next action-phase snapshot to redraw, even if it
			// carries the same manoeuvre.
			previousManoeuvre=null;
			clearViewContainer();
		} else if( this.previousItiGuidanceSnapshot != null ) {
			// Replays the stored snapshot, so a view shown again after being hidden (which cleared
			// previousManoeuvre) redraws its schema.
			updateWithSnapshot(this.previousItiGuidanceSnapshot);
		}
	}


	private void clearViewContainer() {
		viewContainer.removeAllViews();
	}
		
	private void addViewToContainer(View view){
		// The new view goes in at index 0 and every older child is then removed, so the container
		// holds only the latest schema.
		viewContainer.addView(view, 0);
		
		if (viewContainer.getChildCount() > 1) {
			viewContainer.removeViews(1, viewContainer.getChildCount() - 1);
		}

	}

	public void onPredefinedAnnounce(Manoeuvre manoeuvre) {
		SchemaPredefiniView predefiniView = new SchemaPredefiniView(getContext());
		predefiniView.updateView(manoeuvre);
		addViewToContainer(predefiniView);
	}

	public void onPolylinePhaseAnnounce(Manoeuvre manoeuvre) {
		final float mainWidth = getMainPathWitdth();
		final PolylineSurfaceView polylineView = new PolylineSurfaceView(getContext());

		// An empty rectangle means the container has no size yet; forgetting the manoeuvre lets
		// the next snapshot retry, and the surface view created above is never added.
		if (outRect.isEmpty()) {
			previousManoeuvre=null;
		} else {
			SchemaPath graph = buildView(manoeuvre, outRect, mainWidth);
			polylineView.updateView(mainWidth, graph);
			addViewToContainer(polylineView);
		}
	}



	private void fillRect(Rect outRect) {
		 viewContainer.getDrawingRect(outRect);
		 // Margin is 2% of the shorter side, truncated to an int: a 500x300 container gives 6,
		 // leaving a 488x288 rectangle.
		 margin = (int) (Math.min(outRect.width(), outRect.height()) * 0.02);
		 outRect.bottom -= margin;
		 outRect.left += margin;
		 outRect.right -= margin;
		 outRect.top += margin;
	}


	private float getMainPathWitdth() {
		// Uses the rectangle already reduced by fillRect: 5% of 288 gives a main path width of
		// 14.4 pixels.
		double scaledWidth = 0.05 * Math.min(outRect.width(), outRect.height());
		return (float) scaledWidth;
	}

	public SchemaPath buildView(Manoeuvre manoeuvre, Rect rect, float mainWidth) {
		SchemaPath path = null;
		
		// Returns null when the rectangle has no width. Otherwise the path is built inside a copy
		// inset by 27 pixels per side, so 488x288 becomes 434x234 and the caller's rectangle is
		// left unchanged.
		if (rect.width() > 0) {
			Rect newRect = new Rect(rect);
			int delta = 27;
			newRect.bottom -= delta;
			newRect.top += delta;
			newRect.right -= delta;
			newRect.left += delta;
			path = PathBuilder.buidSchemaPath(manoeuvre, newRect, mainWidth);
		}
		return path;
	}



	@Override
	public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		this.previousItiGuidanceSnapshot = itiGuidanceSnapshot;
		
		// Going invisible triggers onVisibilityChanged, which clears the container and forgets the
		// manoeuvre.
		if (!itiGuidanceSnapshot.isActionPhase()) {
			setVisibility(View.INVISIBLE);
		} else {
			updateRoadName(itiGuidanceSnapshot);
			fillRect(outRect);

			final Manoeuvre manoeuvre = itiGuidanceSnapshot.getManoeuvre();

			if (previousManoeuvre != manoeuvre) {
				previousManoeuvre = manoeuvre;
				if (shouldDrawPoline(manoeuvre)) {
					actionText.setText(manoeuvre.getAnnoucement());
					onPolylinePhaseAnnounce(manoeuvre);
				} else {
					onPredefinedAnnounce(manoeuvre);
				}

				setVisibility(View.VISIBLE);			
			}

		}
	}

	/**
	 * Should draw poline is true if there is not predefined schema for actual
	 * manoeuvre
	 * @param manoeuvre Actual manoeuvre
	 * @return true if this manoeuvre has no predefined schema id (-1) or its schema resolves to resource 223
	 */
	private boolean shouldDrawPoline(Manoeuvre manoeuvre) {
		int idPredefiniSchemat = manoeuvre.getPreDefinedShematId();
		return idPredefiniSchemat == -1 || GuidanceSchemaUtils.findResourceId(idPredefiniSchemat) == 223;
	}


	private void updateRoadName(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		int visibility = directionView.updateDirectionName(itiGuidanceSnapshot.getMainDirectionName());
		// The direction view reports whether it had text to show; any answer other than VISIBLE
		// collapses it.
		if (visibility == View.VISIBLE) {
			directionView.setVisibility(View.VISIBLE);
		} else {
			directionView.setVisibility(View.GONE);
		}
		
		Manoeuvre manoeuvre = itiGuidanceSnapshot.getManoeuvre();
		String annoucement = manoeuvre.getAnnoucement();

		// Whitespace-only announcements count as empty and collapse the text instead of showing
		// blank space.
		if (annoucement != null && annoucement.trim().length() > 0) {
			actionText.setText(annoucement);
			actionText.setVisibility(View.VISIBLE);
		} else {
			actionText.setVisibility(View.GONE);
		}
	}// updateRoadName()	

}// ActionView
