/*
 * A banner view that listens for guidance snapshots and shows itself only during the vigilance
 * phase when the main direction is valid for that state. It then displays the distance to the end
 * of the manoeuvre, the vigilance message text and pictogram, and the main direction name;
 * otherwise it hides itself with GONE. updateWithSnapshot drives the flow: it checks
 * shouldDisplayVigilancePhase, fills the content through updateVigilanceWithSnapshot and
 * updateVigilaneViewDirectionNameAndPicto, then sets the direction view's visibility. The child
 * views are looked up once, in the constructor.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.text.SpannableString;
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

public class VigilanceView extends LinearLayout implements SnapshotListener {

    private final TextView distanceTextView;
    private final AutoResizeTextView directionTextView;
    private final ImageView directionImageView;
    private final MainDirectionView mainDirectionView;
    /**
     * Kept so updateVigilanceWithSnapshot can resolve the accessibility string.
     */
    private final Context context;

    public VigilanceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // The layout is attached to this LinearLayout, so its children become descendants of this
        // view; the findViewById calls below rely on this running first.
        LayoutInflater.from(context).inflate(R.layout.layout_vigilance_view, this, true);

        distanceTextView = (TextView) findViewById(R.id.preanouncement_direction_km);
        directionTextView = (AutoResizeTextView) findViewById(R.id.preanouncement_direction_text);
        directionImageView = (ImageView) findViewById(R.id.preanouncement_direction_image);
        mainDirectionView = (MainDirectionView) findViewById(R.id.maindirectionView);
    }

    @Override
    public void updateWithSnapshot(final ItiGuidanceSnapshot itiGuidanceSnapshot) {

        // A null snapshot changes nothing, so the view keeps its previous content and visibility.
        if (itiGuidanceSnapshot != null) {

            // On vérifie d'abord s'il faut afficher la phase de vigilance
            if (shouldDisplayVigilancePhase(itiGuidanceSnapshot)) {
                setVisibility(View.VISIBLE);

                // Mise a jour du contenu de la vue de vigilance
                updateVigilanceWithSnapshot(itiGuidanceSnapshot);

                // On gère la vue d'indication de direction
                final int visibility = mainDirectionView.updateDirectionName(itiGuidanceSnapshot.getMainDirectionName());

                // When the direction view reports GONE, it is made INVISIBLE instead, so it keeps
                // its space and the banner layout does not shift.
                if (visibility == View.GONE) {
                    mainDirectionView.setVisibility(View.INVISIBLE);
                } else {
                    mainDirectionView.setVisibility(View.VISIBLE);
                }

            } else {
                // On cache directement la vue de vigilance
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks if we need to display the vigilance phase or not.
     * 
     * @param itiGuidanceSnapshot
     * @return
     */
    private boolean shouldDisplayVigilancePhase(final ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // Both the snapshot's vigilance flag and the validity of the main direction for the
        // VIGILANCE state must hold; if either is false, the whole banner is hidden.
        return (itiGuidanceSnapshot.isVigilancePhase() && itiGuidanceSnapshot.isMainDirectionValidForManoeuvreState(ItiGuidanceSnapshot.ManoeuvreState.VIGILANCE));
    }

    /**
     * Updates the content of the vigilance view
     * 
     * @param itiGuidanceSnapshot
     */
    public void updateVigilanceWithSnapshot(final ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // get current manoeuvre
        final Manoeuvre currentManoeuvre = itiGuidanceSnapshot.getManoeuvre();
        // Without a current manoeuvre the fields keep their earlier content, although the caller
        // has already made the banner visible.
        if (currentManoeuvre != null) {

            // Update distance
            final SpannableString spannableString = LocaleUtils.getDistanceToEndManoeuvreAsSpannableString(itiGuidanceSnapshot, 0.5f);
            distanceTextView.setText(spannableString);

            // Direction name
            final VigilanceMessage vigilanceMessage = currentManoeuvre.getVigilanceMessage();
            updateVigilaneViewDirectionNameAndPicto(vigilanceMessage);

            // accessibilité
            setContentDescription(context.getText(R.string.cd_vigilance));

            // Set background color
            setBackgroundColor(getResources().getColor(R.color.blue_manoeuvre));
        }
    }

    public void updateVigilaneViewDirectionNameAndPicto(final VigilanceMessage vigilanceMessage) {
        // Direction name
        final String message = vigilanceMessage.getMessage();
        // A non-empty message sits on the left with the distance pushed right. A null or empty
        // message removes the text view, and the distance is centred on its own.
        if (message != null && message.length() != 0) {
            directionTextView.setText(message);
            directionTextView.setVisibility(View.VISIBLE);
            directionTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            distanceTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            directionTextView.setVisibility(View.GONE);
            distanceTextView.setGravity(Gravity.CENTER);
        }

        // Picto
        int drawableId = VigilanceMessageUtils.findResourceId(vigilanceMessage.getPictold());
        // 0 is not a valid Android resource id, so it is treated as having no pictogram, and the
        // image is removed from the layout.
        if (drawableId != 0) {
            directionImageView.setImageResource(drawableId);
            directionImageView.setVisibility(View.VISIBLE);
        } else {
            directionImageView.setVisibility(View.GONE);
        }

        // The description is set even when the pictogram is hidden. It is built from the fixed
        // prefix and the value returned for the same getPictold id.
        directionImageView.setContentDescription("CD_PREDEF_" + VigilanceMessageUtils.getContentDescriptionResourceId(vigilanceMessage.getPictold()));
    }
}
