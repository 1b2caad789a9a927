/*
 * Shows a rest or vigilance panel that is driven by guidance snapshots. updateWithSnapshot decides
 * from the snapshot's phases whether the view appears. It then fills a distance counter whose
 * wording depends on whether the current manoeuvre is the last one. On the last manoeuvre only an
 * "arrived in" counter shows and the vigilance block is hidden; otherwise a "continue" counter is
 * shown with the manoeuvre's vigilance message text and picture. Both counters are built by
 * formateCounter, and the background tells a rest phase (gray) from a vigilance phase (yellow).
 */
package com.telsavel.android.libguidanceui.view;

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

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.utils.LocaleUtils;
import com.telsavel.android.libguidanceui.utils.VigilanceMessageUtils;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;
import com.telsavel.libguidancecore.android.domain.manoeuvre.VigilanceMessage;

/**
 * View to display REST or VIGILANCE step information
 */
public class RestView extends LinearLayout implements SnapshotListener {
    /**
     * Size ratio passed to LocaleUtils when it builds the distance span for both counters; how it
     * is applied is decided there.
     */
    static final float PERCENT_SIZE_UNITY = 0.5f;

    /**
     * Kept only to resolve the content description text each time the view is shown.
     */
    private final Context context;
    private final TextView directionTextView;
    private final TextView distanceTextView;

    private final ImageView directionImageView;

    /**
     * Block holding the vigilance message text and picture; hidden on the last manoeuvre and when
     * the manoeuvre has no vigilance message.
     */
    private final View vigilanceViewInfoContainer;
    private final TextView actionAfterTextView;

    public RestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_rest_view, this, true);

        directionTextView = (TextView) findViewById(R.id.preanouncement_rest__text);
        distanceTextView = (TextView) findViewById(R.id.preanouncement_rest_continue_km);
        directionImageView = (ImageView) findViewById(R.id.preanouncement_rest_image);

        vigilanceViewInfoContainer = findViewById(R.id.preanouncement_layout_vigilance_information);
        actionAfterTextView = (TextView) findViewById(R.id.preanouncement_action_after_text);
    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // A null snapshot leaves the view exactly as it was; it is neither hidden nor refreshed.
        if (itiGuidanceSnapshot != null) {
            if (shouldDisplayRestPhase(itiGuidanceSnapshot)) {
                setContentDescription(context.getText(R.string.cd_rest));
                updateTitleContinueWithDistance(itiGuidanceSnapshot);
                // Reaching here outside a rest phase means the vigilance branch of
                // shouldDisplayRestPhase matched, so that case gets the yellow background.
                if (itiGuidanceSnapshot.isRestPhase()) {
                    setBackgroundResource(R.drawable.rest_background_gray_bt);
                } else {
                    setBackgroundResource(R.drawable.action_background_yellow_bt);
                }
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Return true when we need to display ths view
     * 
     */
    private boolean shouldDisplayRestPhase(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // && binds tighter than ||, so this reads: rest phase, or (vigilance phase and main
        // direction not valid for VIGILANCE). For example, a vigilance phase with a valid main
        // direction returns false and the view goes GONE.
        return itiGuidanceSnapshot.isRestPhase() ||
                itiGuidanceSnapshot.isVigilancePhase() &&
                        ! itiGuidanceSnapshot.isMainDirectionValidForManoeuvreState(ItiGuidanceSnapshot.ManoeuvreState.VIGILANCE);
    }

    /**
     * Update the distance text, with the arrival information on the last manoeuvre.
     * 
     * @param itiGuidanceSnapshot
     */
    private void updateTitleContinueWithDistance(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        Manoeuvre manoeuvre = itiGuidanceSnapshot.getManoeuvre();// current Manoeuvre
        // With no manoeuvre the texts keep their previous content, while the background and
        // visibility are still updated by the caller.
        if (manoeuvre != null) {
            if (itiGuidanceSnapshot.isLastManoeuvre()) {
                // don't display continue with information
                vigilanceViewInfoContainer.setVisibility(View.GONE);
                updateRestViewWithArrivedInformation(itiGuidanceSnapshot);
            } else {
                // This VISIBLE is overridden just after by whether the manoeuvre carries a
                // vigilance message.
                vigilanceViewInfoContainer.setVisibility(View.VISIBLE);
                updateRestViewWithNextVigilanceInstruction(itiGuidanceSnapshot);
            }
        }
    }

    /**
     * Update the rest view with vigilance instruction following rest. For exemple the distance for next vigilance
     * message.
     * 
     * @param itiGuidanceSnapshot
     */
    private void updateRestViewWithNextVigilanceInstruction(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        SpannableString distanceAsSpannableString = LocaleUtils
                .getDistanceToEndManoeuvreAsSpannableString(itiGuidanceSnapshot, PERCENT_SIZE_UNITY);
        distanceTextView.setText(formateCounter(getResources().getString(R.string.message_continue),
                distanceAsSpannableString));

        // getManoeuvre is non-null here because updateTitleContinueWithDistance checked it before
        // calling.
        VigilanceMessage vigilanceInstruction = itiGuidanceSnapshot.getManoeuvre().getVigilanceMessage();
        if (vigilanceInstruction != null) {
            updateVigilanceMessage(vigilanceInstruction);
            vigilanceViewInfoContainer.setVisibility(VISIBLE);
        } else {
            vigilanceViewInfoContainer.setVisibility(GONE);
        }
    }

    /**
     * Public so callers can push a message directly. Text is hidden when the message is null or
     * empty, and the picture is hidden when no resource matches its picture id.
     */
    public void updateVigilanceMessage(VigilanceMessage vigilanceInstruction) {
        // Text Message
        String message = vigilanceInstruction.getMessage();
        if (message != null && message.length() > 0) {
            directionTextView.setText(message);
            directionTextView.setVisibility(VISIBLE);
            // With a message, the text sits on the left and the action-after text on the right;
            // without one, the action-after text is centred on its own.
            directionTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            actionAfterTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            actionAfterTextView.setGravity(Gravity.CENTER);
            directionTextView.setVisibility(GONE);
        }
        // Picture
        directionImageView.setVisibility(View.VISIBLE);
        int id = VigilanceMessageUtils.findResourceId(vigilanceInstruction.getPictold());

        // We look for the resource
        if (id != 0) {
            directionImageView.setImageResource(id);
        } else {
            directionImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Update the view with the distance to arrival on the last manoeuvre
     * 
     * @param itiGuidanceSnapshot
     */
    private void updateRestViewWithArrivedInformation(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        SpannableString distanceAsSpannableString = LocaleUtils
                .getDistanceToEndManoeuvreAsSpannableString(itiGuidanceSnapshot, PERCENT_SIZE_UNITY);
        CharSequence arrivedCounter = formateCounter(getResources().getString(R.string.message_arrived_in),
                distanceAsSpannableString);
        distanceTextView.setText(arrivedCounter);
    }

    /**
     * For example, message "Continue" becomes "Continue " with a 0.60 relative size on its first 8
     * characters only, so the trailing space is unscaled. The distance span is then appended, and
     * both sets of spans are kept.
     */
    private CharSequence formateCounter(String message, SpannableString distanceAsSpannableString) {
        // add a space break between the text and the distance
        SpannableString moreTextSpaceBreaked = new SpannableString(message + " ");

        // reduce the size of counter text
        moreTextSpaceBreaked.setSpan(new RelativeSizeSpan(0.60f), 0, message.length(), 0);

        // concatenation "Continuer ..." and "X km"
        return TextUtils.concat(moreTextSpaceBreaked, distanceAsSpannableString);
    }
}
