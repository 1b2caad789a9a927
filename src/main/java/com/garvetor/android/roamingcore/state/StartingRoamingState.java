/*
 * Initial roaming state, waiting for a usable map-matching result. IN or UNCERTAIN moves straight
 * to running. OUT stays here until isOutOfGraph reports a third consecutive counted OUT, which
 * yields a recompute with cause OUT_OF_GRAPH. Any other result keeps this state and clears the
 * counter. No fields are added, so parceling carries only the base fields.
 */
package com.garvetor.android.roamingcore.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.roamingcore.business.RoamingReport;

public class StartingRoamingState extends RoamingState implements Parcelable {

    public StartingRoamingState(final long roamingResponseExpirationTime) {
        super(roamingResponseExpirationTime);
    }

    @Override
    public RoamingState processNextState(final RoamingReport roamingReport) {
        RoamingState state;

        final MapMatchingState mapMatchingState = roamingReport.getState();
        // A null map-matching state throws NullPointerException at this switch.
        switch (mapMatchingState) {
            case IN:
            case UNCERTAIN:
                outofRoadCount = 0;
                state = new RunningRoamingState(roamingResponseExpirationTime);
                break;
            case OUT:
                state = this;
                // 5d / 3.6 is 5 km/h expressed per second in metres, about 1.39. A slower OUT
                // report short-circuits before isOutOfGraph, so it neither counts toward the
                // streak nor resets it.
                if (roamingReport.getSpeed() >= 5d / 3.6 && isOutOfGraph(mapMatchingState)) {
                    state = new RecomputeRoamingState(roamingResponseExpirationTime, RecomputeRoamingState.Cause.OUT_OF_GRAPH);
                }
                break;
            default:
                outofRoadCount = 0;
                state = this;
                break;
        }

        return state;
    }

    @Override
    public RoamingStateEnum getRoamingStateEnum() {
        return RoamingStateEnum.STARTING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
    }

    private StartingRoamingState(final Parcel in) {
        super(in);
    }

    public static final Creator<StartingRoamingState> CREATOR = new Creator<StartingRoamingState>() {
        @Override
        public StartingRoamingState createFromParcel(Parcel source) {
            return new StartingRoamingState(source);
        }

        @Override
        public StartingRoamingState[] newArray(int size) {
            return new StartingRoamingState[size];
        }
    };
}
