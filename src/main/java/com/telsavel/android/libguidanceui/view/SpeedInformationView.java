/*
 * Shows the current speed in locale units and, when the snapshot has a SpeedLimitInstruction, the
 * limit. The background turns red when the rounded speed exceeds a nonzero limit. Each update
 * first resets the background and the speed's content description, so an earlier warning does not
 * persist. Both constructors share init for inflation and view lookup.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.utils.LocaleUtils;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.manoeuvre.SpeedLimitInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.StepType;

import java.util.Locale;

/**
 * Display the current speed and the associated limit speed if existing.
 */
public class SpeedInformationView extends LinearLayout implements SnapshotListener {
    private TextView limitSpeedView;

    private TextView currentSpeedView;

    private TextView currentSpeedUnitView;

    public SpeedInformationView(Context context) {
        super(context);

        init();
    }

    public SpeedInformationView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_speed_information, this, true);

        limitSpeedView = (TextView) findViewById(R.id.user_speed_limit);
        currentSpeedView = (TextView) findViewById(R.id.user_current_speed);
        currentSpeedUnitView = (TextView) findViewById(R.id.user_current_speed_unit);
    }

    private void updateViewWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // Null when the snapshot has no information instruction of this type.
        SpeedLimitInstruction speedLimitInstruction = (SpeedLimitInstruction) itiGuidanceSnapshot.getInformationInstructionOfType(StepType.SpeedLimitInstruction);

        // red background only for speedlimit different from 0 and current speed
        // > limit speed
        boolean isExceededSpeedLimit = false;

        // reinit background and description
        setBackgroundResource(R.color.grey_background);
        // Cleared on each update and set again only when the limit is exceeded.
        currentSpeedView.setContentDescription(null);

        if (speedLimitInstruction != null) {
            // INVISIBLE, not GONE, keeps the limit's space, so the layout does not shift when a
            // limit appears or disappears.
            if (limitSpeedView.getVisibility() == View.INVISIBLE) {
                limitSpeedView.setVisibility(View.VISIBLE);
            }

            // Shown possibly converted to miles per hour, while the exceed check below compares
            // against the raw limit value.
            limitSpeedView.setText(String.valueOf(LocaleUtils
                    .convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(speedLimitInstruction.getSpeedLimit())));
            // is current speed is exceeding speed limit?
            isExceededSpeedLimit = Math.round(itiGuidanceSnapshot.getCurrentLocation().getSpeed() * LocaleUtils.M_S_TO_KM_H) > speedLimitInstruction
                    .getSpeedLimit();
            // if speed is exceeded we change the background of this layout
            if (speedLimitInstruction.getSpeedLimit() > 0.0 && isExceededSpeedLimit) {
                setBackgroundResource(R.color.red_background_warning);
                currentSpeedView.setContentDescription(getContext().getString(R.string.cd_speed_over_limit));
            } else {
                setBackgroundResource(R.color.grey_background);
            }
        } else {
            // we provide something invisible, to keep view size consistent, when
            // we update
            // the text content
            limitSpeedView.setVisibility(View.INVISIBLE);
        }

        // Update current speed.
        String currentSpeedString;
        // A negative speed is treated as unknown and shown as "--"; it also rounds below any
        // non-negative limit, so it never triggers the warning.
        if (itiGuidanceSnapshot.getCurrentLocation().getSpeed() < 0) {
            currentSpeedString = "--";
        } else {
            currentSpeedString = String.valueOf(LocaleUtils
                    .convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(itiGuidanceSnapshot.getCurrentLocation()
                            .getSpeed()));
        }
        currentSpeedView.setText(currentSpeedString);

        // The unit is read from the default locale on every update, so a locale change shows on
        // the next snapshot.
        currentSpeedUnitView.setText(LocaleUtils.getSpeedUnity(Locale.getDefault()));
    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        if (itiGuidanceSnapshot != null) {
            updateViewWithSnapshot(itiGuidanceSnapshot);
        }
    }
}
