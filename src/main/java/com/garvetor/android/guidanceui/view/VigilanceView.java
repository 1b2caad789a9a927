/*
 * Shows the vigilance phase of a manoeuvre as a panel with the distance to the manoeuvre's end, an
 * optional message, an optional pictogram and a main-direction name. updateWithSnapshot decides
 * visibility through shouldDisplayVigilancePhase, then updateVigilanceWithSnapshot fills the
 * distance and hands the manoeuvre's vigilance message to updateVigilaneViewDirectionNameAndPicto.
 * Child views are found once in the constructor, so every update relies on those ids existing in
 * the inflated layout.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.util.LocaleUtils;
import com.garvetor.android.catalogui.view.AutoResizeTextView;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.utils.VigilanceMessageUtils;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.VigilanceMessage;

import java.util.Locale;

public class VigilanceView extends LinearLayout implements SnapshotListener {

	private final Context context;

	private final TextView distanceTextView;
	private final AutoResizeTextView directionTextView;
	private final ImageView directionImageView;
	private final MainDirectionView mainDirectionView;

	public VigilanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_vigilance_view, this, true);
		distanceTextView = (TextView) findViewById(R.id.preanouncement_direction_km);
		directionTextView = (AutoResizeTextView) findViewById(R.id.preanouncement_direction_text);
		directionImageView = (ImageView) findViewById(R.id.preanouncement_direction_image);
		mainDirectionView = (MainDirectionView) findViewById(R.id.maindirectionView);
	}

	@Override
	public void updateWithSnapshot(final ItiGuidanceSnapshot itiGuidanceSnapshot) {

		// A null snapshot leaves the view exactly as it was, visibility included.
		if (itiGuidanceSnapshot != null) {

			if (shouldDisplayVigilancePhase(itiGuidanceSnapshot)) {

				setVisibility(View.VISIBLE);

				updateVigilanceWithSnapshot(itiGuidanceSnapshot);
				// Only whether the returned visibility is GONE matters; the child's own choice is
				// then overridden.
				int mainDirectionViewVisibility = mainDirectionView.updateDirectionName(itiGuidanceSnapshot
						.getMainDirectionName());
				// Keep the layout space reserved when there is no direction name
				if (mainDirectionViewVisibility == View.GONE) {
					mainDirectionView.setVisibility(View.INVISIBLE);
				} else {
					mainDirectionView.setVisibility(View.VISIBLE);
				}
			} else {
				setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Both the vigilance phase and a main direction valid for the VIGILANCE state are required,
	 * otherwise the panel is hidden with GONE.
	 */
	private boolean shouldDisplayVigilancePhase(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		return itiGuidanceSnapshot.isVigilancePhase()
				&& itiGuidanceSnapshot.isMainDirectionValidForManoeuvreState(ItiGuidanceSnapshot.ManoeuvreState.VIGILANCE);
	}

	public void updateVigilanceWithSnapshot(ItiGuidanceSnapshot snapshot) {
		Manoeuvre pendingManoeuvre = snapshot.getManoeuvre();
		// Without a pending manoeuvre, the distance, message, pictogram and background keep their
		// previous values.
		if (pendingManoeuvre != null) {
			SpannableString currentDistance = LocaleUtils.getDisplayForDistance(
					Locale.getDefault(),
					snapshot.getDistanceToEndManoeuvre(),
					RestView.PERCENT_SIZE_UNITY);
			distanceTextView.setText(currentDistance);

			VigilanceMessage vigilanceMessage = pendingManoeuvre.getVigilanceMessage();
			updateVigilaneViewDirectionNameAndPicto(vigilanceMessage);
			setContentDescription(context.getText(R.string.cd_vigilance));
			setBackgroundColor(getResources().getColor(R.color.catalogui_blue_manoeuvre));
		}
	}

	/**
	 * vigilanceMessage must not be null, as it is dereferenced without a check.
	 */
	public void updateVigilaneViewDirectionNameAndPicto(VigilanceMessage vigilanceMessage) {
		String nextStreet = vigilanceMessage.getMessage();
		// With a message, the text sits left and the distance right; with a null or empty one, the
		// text is removed and the distance centred in the freed space.
		if (nextStreet != null && nextStreet.length() != 0) {
			directionTextView.setText(nextStreet);
			directionTextView.setVisibility(View.VISIBLE);
			directionTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			distanceTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			directionTextView.setVisibility(View.GONE);
			distanceTextView.setGravity(Gravity.CENTER);
		}

		int resId = VigilanceMessageUtils.findResourceId(vigilanceMessage.getPictold());
		// A resource id of 0 means no drawable was found for the pictogram, so the image is
		// hidden.
		if (resId != 0) {
			directionImageView.setImageResource(resId);
			directionImageView.setVisibility(View.VISIBLE);
		} else {
			directionImageView.setVisibility(View.GONE);
		}
		// The content description is set even when the image is hidden, by appending the looked-up
		// id to a fixed prefix.
		directionImageView.setContentDescription("CD_PREDEF_" + VigilanceMessageUtils.getContentDescriptionResourceId(vigilanceMessage.getPictold()));
	}
}
