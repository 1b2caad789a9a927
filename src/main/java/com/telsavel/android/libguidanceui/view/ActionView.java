/*
 * Shows the guidance schema for the current manoeuvre. Each snapshot in the action phase refreshes
 * the direction header and announcement text, then recomputes the drawing rectangle. When the
 * manoeuvre object changes, it clears the container and adds either a polyline surface or a
 * predefined schema view. Outside the action phase it clears the container and hides itself. The
 * last snapshot is kept so that becoming visible again can rebuild the schema. Hiding clears the
 * container and resets previousManoeuvre so that the next visible pass redraws instead of being
 * skipped.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.polyline.SchemaPath;
import com.telsavel.android.libguidanceui.polyline.transformation.PathBuilder;
import com.telsavel.android.libguidanceui.utils.GuidanceSchemaUtils;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;

public class ActionView extends LinearLayout implements SnapshotListener {

	/**
	 * Reference divisor for adjacent road widths: PolyLineDrawWorker draws each adjacent path at
	 * mainWidth / 18 * importance.
	 */
	public static final int MAIN_PATH_WIDTH_REF = 18;

	/**
	 * Reused rectangle that filleRect refills on every action-phase snapshot; it stays empty until
	 * the container has been laid out.
	 */
	private final Rect outRect = new Rect();

	private final MainDirectionView directionView;

	private final LinearLayout viewContainer;

	private int margin = 20;

	/**
	 * Compared by reference to skip rebuilding an unchanged schema; null forces the next action
	 * snapshot to rebuild.
	 */
	private Manoeuvre previousManoeuvre = null;
	private final AutoResizeTextView actionText;

	private ItiGuidanceSnapshot previousItiGuidanceSnapshot;

	public ActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.action_announcement, this, true);
		directionView = (MainDirectionView) findViewById(R.id.maindirectionView);
		viewContainer = (LinearLayout) findViewById(R.id.view_container);
		actionText = (AutoResizeTextView) findViewById(R.id.action_text);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The container is assigned only after super(...) returns, so this check skips visibility
		// callbacks that arrive before then.
		if (viewContainer != null) {
			handleVisibility(visibility == View.VISIBLE);
		}
	}

	private void handleVisibility(boolean isViewVisible) {
		if (!isViewVisible) {
			viewContainer.removeAllViews();
			previousManoeuvre = null;// on force le repaint quand rendu visible
		}else if (previousItiGuidanceSnapshot != null){
			// on force le repaint quand rendu visible
			updateWithSnapshot(previousItiGuidanceSnapshot);
		}

	}

	public void onPredefiniAnnounce(Manoeuvre pManoeuvre) {
		SchemaPredefiniView predefiniView = new SchemaPredefiniView(getContext());
		predefiniView.updateView(pManoeuvre);
		viewContainer.addView(predefiniView);
	}

	public void onPolylinePhaseAnnounce(Manoeuvre pManoeuvre) {
		// Uses the rectangle just filled by updateWithSnapshot, e.g. 484x384 gives 384 * 0.05 =
		// 19.2.
		float mainWidth = getMainPathWitdth();
		PolylineSurfaceView polylineView = new PolylineSurfaceView(getContext());

		// An empty rectangle means the container has no size yet; clearing previousManoeuvre lets
		// a later snapshot with the same manoeuvre try again instead of hitting the early return.
		if (outRect.isEmpty()) {
			this.previousManoeuvre = null;
		} else {
			SchemaPath graph = buildView(pManoeuvre, outRect, mainWidth);
			polylineView.updateView(mainWidth, graph);
			viewContainer.addView(polylineView);
		}

	}

	private void filleRect(Rect outRect) {
		viewContainer.getDrawingRect(outRect);

		// Margin is 2% of the shorter side, e.g. a 500x400 container gives 8, and the rectangle is
		// inset to 484x384.
		margin = (int) (Math.min(outRect.width(), outRect.height()) * 0.02);

		// on position une marge bas
		outRect.bottom -= margin;
		// et une marge de chaque coté
		outRect.left += margin;
		outRect.right -= margin;
		//et une margin top
		outRect.top += margin;

	}

	private float getMainPathWitdth() {
		// 5% du cote le plus petit
		double witdth = Math.min(outRect.width(), outRect.height()) * 0.05;
		return (float) witdth;
	}

	/**
	 * Returns null when the rectangle has no width; otherwise it insets a copy by a fixed 27 px
	 * per side, e.g. 484 wide becomes 430, and delegates path building to PathBuilder.
	 */
	public SchemaPath buildView(Manoeuvre pManoeuvre, Rect rect, float mainWidth) {

		SchemaPath graph = null;

		if (rect.width() > 0) {

			Rect imgRect = new Rect(rect);

			// on reduit la taille de facon  à laisser  une marge fixe sur chaque cote
			int delta = 27;
			imgRect.bottom -= delta;
			imgRect.top += delta;
			imgRect.right -= delta;
			imgRect.left += delta;

			graph = PathBuilder.buidSchemaPath(pManoeuvre, imgRect, mainWidth);

		}
		return graph;

	}

	@Override
	public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		previousItiGuidanceSnapshot = itiGuidanceSnapshot;
		// Outside the action phase any schema is dropped and the view is hidden; the hide also
		// reaches handleVisibility through onVisibilityChanged.
		if (!itiGuidanceSnapshot.isActionPhase()) {
			// on détruit un schema
			viewContainer.removeAllViews();
			setVisibility(View.INVISIBLE);
		} else {

			updateRoadName(itiGuidanceSnapshot);
			// Refilled before the change check, so the rectangle tracks the current container size
			// even when no rebuild follows.
			filleRect(outRect);
			Manoeuvre manoeuvre = itiGuidanceSnapshot.getManoeuvre();

			// Same manoeuvre object means the schema is current; only the header and announcement
			// updated above change.
			if (previousManoeuvre == manoeuvre)
				return;

			viewContainer.removeAllViews();
			previousManoeuvre = manoeuvre;

			if (shouldDrawPoline(manoeuvre)) {
				// cas du dessin du PolyLine
				actionText.setText(manoeuvre.getAnnoucement());
				onPolylinePhaseAnnounce(manoeuvre);
			} else {
				// cas du dessin d'un schema predefini
				onPredefiniAnnounce(manoeuvre);
			}

			// Becoming visible re-enters updateWithSnapshot through onVisibilityChanged; that
			// nested call stops at the reference check because previousManoeuvre was just set.
			this.setVisibility(View.VISIBLE);
		}

	}

	private boolean shouldDrawPoline(Manoeuvre pManoeuvre) {
		//l'id de predefini donné par la librairie de requete
		int idPredefiniSchemat = pManoeuvre.getPreDefinedShematId();

		// Polyline drawing applies when the manoeuvre has no predefined id (-1) or the resource
		// lookup returns 223; any other id uses a predefined schema.
		return (idPredefiniSchemat == -1) || (GuidanceSchemaUtils.findResourceId(idPredefiniSchemat) == 223);
	}

	/**
	 * mis à jouir du main road name
	 * @param itiGuidanceSnapshot
	 */
	private void updateRoadName(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		// The header is shown only when the name has visible characters; otherwise it is set to
		// GONE so it takes no space.
		int visibility = directionView.updateDirectionName(itiGuidanceSnapshot.getMainDirectionName());

		if (visibility == VISIBLE) {
			directionView.setVisibility(VISIBLE);
		} else {
			directionView.setVisibility(GONE);
		}

		Manoeuvre manoeuvre = itiGuidanceSnapshot.getManoeuvre();
		String annoucement = manoeuvre.getAnnoucement();
		// A null or blank announcement hides the text view rather than showing an empty line.
		if (annoucement != null && annoucement.trim().length()>0) {
			actionText.setText(annoucement);
			actionText.setVisibility(View.VISIBLE);
		}else{
			actionText.setVisibility(View.GONE);
		}
	}
}
