/*
 * Shows the rest-phase panel, which is also used during vigilance when the main direction is not
 * valid for that state. Each snapshot passed to updateWithSnapshot decides visibility and
 * background, then fills a distance counter. On the last manoeuvre the counter reads as an arrival
 * message and the vigilance block is hidden. Otherwise it is a continue message with the
 * manoeuvre's vigilance text and pictogram. Counter strings come from formateCounter, which
 * shrinks the leading message and appends the locale-formatted distance.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.util.LocaleUtils;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.utils.VigilanceMessageUtils;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.VigilanceMessage;

import java.util.Locale;

public class RestView extends LinearLayout implements
		SnapshotListener {

	/** Percent size for unity for rest phase */
	static final float PERCENT_SIZE_UNITY = 0.5f;
	
	private final TextView directionTextView;
	private final TextView distanceTextView;
	private final ImageView directionImageView;

	/**
	 * Kept to load the content description text on each update.
	 */
	private final Context context; 
	private final View vigilanceViewInfoContainer;
	private final TextView actionAfterTextView;

		
	public RestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_rest_view, this, true);

        directionTextView=(TextView)findViewById(R.id.preanouncement_rest__text);
        distanceTextView=(TextView) findViewById(R.id.preanouncement_rest_continue_km);
		directionImageView = (ImageView) findViewById(R.id.preanouncement_rest_image);
		vigilanceViewInfoContainer = findViewById(R.id.preanouncement_layout_vigilance_information);
		actionAfterTextView = (TextView) findViewById(R.id.preanouncement_action_after_text);
	}

	@Override
	public void updateWithSnapshot(
			ItiGuidanceSnapshot itiGuidanceSnapshot) {
		// A null snapshot leaves visibility and content as they were.
		if ( itiGuidanceSnapshot != null ){
			if ( shouldDisplayRestPhase(itiGuidanceSnapshot) ){
				setContentDescription(context.getText(R.string.cd_rest));

				updateTitleContinueWithDistance(itiGuidanceSnapshot);
	        	// Rest phase gets the gray background; the other case that reaches here is the
	        	// vigilance phase with an invalid main direction, which gets the yellow one.
	        	if ( itiGuidanceSnapshot.isRestPhase() ){
	        		setBackgroundResource(R.drawable.rest_background_gray_bt);
	        	} else {
	        		setBackgroundResource(R.drawable.action_background_yellow_bt);
	        	}

	        	setVisibility(VISIBLE);
			} else {
				setVisibility(GONE);
			}
		}
		
	}//updateWithSnapshot

	/** Phase Rest is displayed if
	 * <ul>
	 * <li>The snapshot is in rest phase</li>
	 * <li>The snapshot is in vigilance phase and the main direction is not valid for the vigilance state</li>
	 * </ul>
	 * @param itiGuidanceSnapshot IMmediate snapshot
	 * @return true if this phase should be displayed 
	 */
	private boolean shouldDisplayRestPhase(
			ItiGuidanceSnapshot itiGuidanceSnapshot) {
		
		// && binds tighter than ||, so this means rest, or vigilance with an invalid main
		// direction; the rest phase alone is enough, whatever the direction.
		return itiGuidanceSnapshot.isRestPhase() || 
				itiGuidanceSnapshot.isVigilancePhase() && !itiGuidanceSnapshot.isMainDirectionValidForManoeuvreState(ItiGuidanceSnapshot.ManoeuvreState.VIGILANCE);
	}
	
	
	private void updateTitleContinueWithDistance(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		
		final Manoeuvre manoeuvre = itiGuidanceSnapshot.getManoeuvre();
		// Without a manoeuvre, the texts and the vigilance block keep their previous content.
		if ( manoeuvre != null ){
			if ( itiGuidanceSnapshot.isLastManoeuvre() ){
				vigilanceViewInfoContainer.setVisibility(GONE);
				updateRestViewWithArrivedInformation(itiGuidanceSnapshot);
			} else {
				// The vigilance branch below sets the final visibility of this block, based on
				// whether a vigilance message exists.
				vigilanceViewInfoContainer.setVisibility(VISIBLE);
				updateRestViewWithNextVigilanceInstruction(itiGuidanceSnapshot);
			}
		}
	}//updateTitleContinueWithDistance



	private void updateRestViewWithNextVigilanceInstruction(
			final ItiGuidanceSnapshot itiGuidanceSnapshot) {
		
		/** Formated distance on a SpannableString */
		final SpannableString distance = LocaleUtils.getDisplayForDistance(Locale.getDefault(), itiGuidanceSnapshot.getDistanceToEndManoeuvre(), RestView.PERCENT_SIZE_UNITY);
		
		/* Formated counter message 'Continue sur' + DISTANCE (metres + METER|KM) */
		distanceTextView.setText(formateCounter(getResources().getString(R.string.message_continue), distance));
		
		/* Vigilance message */
		VigilanceMessage vigilanceMessage = itiGuidanceSnapshot.getManoeuvre().getVigilanceMessage();
		if ( vigilanceMessage != null ){
			updateVigilanceMessage(vigilanceMessage);
			vigilanceViewInfoContainer.setVisibility(View.VISIBLE);
		} else {
			vigilanceViewInfoContainer.setVisibility(View.GONE);
		}
	}//updateRestViewWithNextVigilanceInstruction

	
	/**
	 * Text and pictogram are handled separately, so either can be hidden while the other stays
	 * visible.
	 */
	public void updateVigilanceMessage(VigilanceMessage vigilanceMessage) {
		{
			String message = vigilanceMessage.getMessage();
			//if textMessage is empty please hide typo
			if (message != null && message.length() > 0) {
				directionTextView.setText(message);
				directionTextView.setVisibility(View.VISIBLE);
				directionTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				actionAfterTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			} else {
				actionAfterTextView.setGravity(Gravity.CENTER);
				directionTextView.setVisibility(View.GONE);
			}
		}
		
		{
			directionImageView.setVisibility(View.VISIBLE);
			final int id = VigilanceMessageUtils.findResourceId(vigilanceMessage.getPictold());
			// A result of 0 is treated as no resource for this pictogram id, so the image is
			// hidden rather than left showing an older pictogram.
			if ( id != 0 ){
				directionImageView.setImageResource(id);
			} else {
				directionImageView.setVisibility(View.GONE);
			}
		}
	}



	private void updateRestViewWithArrivedInformation(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		final SpannableString distance = LocaleUtils.getDisplayForDistance(Locale.getDefault(), itiGuidanceSnapshot.getDistanceToEndManoeuvre(), RestView.PERCENT_SIZE_UNITY);
		final CharSequence string = formateCounter(getResources().getString(R.string.message_arrived_in), distance);
		distanceTextView.setText(string);
	}

	/**
	 * Formate counter message ('DISTANCE (metres + METER|KM)')
	 * @param message Counter message, shown smaller before the distance
	 * @param distance Counter distance
	 * @return Counter value
	 */
	private CharSequence formateCounter(String message ,
			SpannableString distance) {
		// The trailing space sits outside the span, so only the message is shrunk to 0.6 size; for
		// a message of length 8 the span covers 0 to 8, and the distance keeps its own spans.
		final SpannableString messageFormated = new SpannableString(message + " ");
		messageFormated.setSpan(new RelativeSizeSpan(0.6f), 0, message.length(), 0);
		return TextUtils.concat(messageFormated, distance);
	}


}
