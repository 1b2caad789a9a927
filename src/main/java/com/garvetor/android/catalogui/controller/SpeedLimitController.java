/*
 * Fills one SpeedInformationViewModel with the current speed text and the speed-limit text, unit,
 * exceeded flag and visibility, then pushes it to the view. The raw speed returned by the
 * current-speed step feeds the limit comparison.
 */
package com.garvetor.android.catalogui.controller;

import android.view.View;

import com.garvetor.android.catalogui.util.LocaleUtils;
import com.garvetor.android.catalogui.view.SpeedInformationView;
import com.garvetor.android.catalogui.viewmodel.SpeedInformationViewModel;
import com.garvetor.android.mapmatching.domain.SpeedInformationInterface;

import java.util.Locale;

public class SpeedLimitController {

    /**
     * One model is reused across updates, so the limit fields keep their last values when a later
     * update has no speed information.
     */
    private SpeedInformationViewModel viewModel;
    private SpeedInformationView speedInformationView;

    public SpeedLimitController(SpeedInformationView speedInformationView) {
        viewModel = new SpeedInformationViewModel();
        this.speedInformationView = speedInformationView;
    }

    /**
     * Builds the current speed text first, then the limit fields. After that it refreshes the view
     * from the shared view model. Without speed information the speed shows as unknown.
     */
    public void updateWithSnapshot(SpeedInformationInterface speedInformation) {
        double speed = buildCurrentSpeedProperties(speedInformation != null ? speedInformation.getSpeed() : -1d);

        if (speedInformation != null) {
            buildSpeedLimitProperties(speedInformation.getSpeedLimit(), speed);
        }

        speedInformationView.update(viewModel);
    }

    private void buildSpeedLimitProperties(double speedLimit, double speed) {
        viewModel.limitSpeed = String.valueOf(LocaleUtils.convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(speedLimit));
        viewModel.speedUnity = LocaleUtils.getSpeedUnity(Locale.getDefault());
        // The raw speed is converted with M_S_TO_KM_H and rounded before it is compared with the
        // limit. For example, a speed that converts to 50.4 rounds to 50 and does not exceed a
        // limit of 50.
        boolean isExceededSpeedLimit = Math.round(speed * LocaleUtils.M_S_TO_KM_H) > speedLimit;
        // A limit of zero or below never counts as exceeded.
        viewModel.isExceededSpeedLimit = speedLimit > 0d && isExceededSpeedLimit;

        // Only a limit of exactly -1 hides the limit. INVISIBLE keeps its layout space.
        if (speedLimit != -1d) {
            viewModel.speedLimitVisibility = View.VISIBLE;
        } else {
            viewModel.speedLimitVisibility = View.INVISIBLE;
        }
    }

    private double buildCurrentSpeedProperties(double speed) {
        // Any negative speed, including the -1 used when there is no speed information, shows as
        // "--".
        if (speed < 0d) {
            viewModel.currentSpeed = "--";
        } else {
            long roundedSpeedValueUnit = LocaleUtils.convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(speed);

            viewModel.currentSpeed = String.valueOf(roundedSpeedValueUnit);
        }

        // Returns the unconverted input, so the limit comparison starts from the raw value rather
        // than the displayed one.
        return speed;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        speedInformationView.setOnClickListener(onClickListener);
    }

}
