/*
 * Roaming state while a route is being followed. Each report is checked for conditions that call
 * for a recompute, and the first one found yields a RecomputeRoamingState carrying that cause. The
 * checks run in the order out of graph, expired timer, secondary branch, and near end of the last
 * main branch. Otherwise the same instance is kept, so its counters carry over to the next report.
 * The secondary-branch counter is parceled after the base fields.
 */
package com.garvetor.android.roamingcore.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

public class RunningRoamingState extends RoamingState implements Parcelable {

    /**
     * Margin compared with the remaining length of the last main branch, in the units of
     * getEndDist and getDistanceTraveled.
     */
    private static final double MAX_DISTANCE_BEFORE_RECALCUL = 150;

    /**
     * Consecutive reports on a non-main branch. A main-branch report resets it, and a report with
     * no branch leaves it unchanged.
     */
    private int secondaryBranchCounter = 0;

    public RunningRoamingState(final long roamingResponseExpirationTime) {
        super(roamingResponseExpirationTime);
    }

    @Override
    public RoamingState processNextState(final RoamingReport roamingReport) {
        RoamingState state = this;

        // isOutOfGraph runs on every report. The later checks short-circuit once an earlier one
        // fires, so an expired timer, for example, skips the secondary-branch counter update for
        // that report.
        if (isOutOfGraph(roamingReport.getState())) {
            state = new RecomputeRoamingState(roamingResponseExpirationTime, RecomputeRoamingState.Cause.OUT_OF_GRAPH);
        } else if (isRoamingResponseExpired(roamingReport.getProjectionLocation().getTime())) {
            state = new RecomputeRoamingState(roamingResponseExpirationTime, RecomputeRoamingState.Cause.TIMER);
        } else if (isReportOnSecondaryBranch(roamingReport)) {
            state = new RecomputeRoamingState(roamingResponseExpirationTime, RecomputeRoamingState.Cause.SECONDARY_BRANCH);
        } else if (isReportOnEndOfLastMainBranch(roamingReport)) {
            state = new RecomputeRoamingState(roamingResponseExpirationTime, RecomputeRoamingState.Cause.NEAR_END_OF_LAST_MAIN_BRANCH);
        }

        return state;
    }

    /**
     * Strictly greater, so a report stamped exactly at the expiration time is not yet expired.
     */
    private boolean isRoamingResponseExpired(final long roamingReportTime) {
        return roamingReportTime > roamingResponseExpirationTime;
    }

    private boolean isReportOnSecondaryBranch(final RoamingReport roamingReport) {
        boolean result = false;
        final RoamingBranch branch = roamingReport.getRoamingBranch();

        if (branch != null) {
            if (!branch.isMain()) {
                secondaryBranchCounter++;
                // Fires on the third consecutive non-main report and on every later one in the
                // same streak, because the counter is not reset when it reaches the threshold.
                if (secondaryBranchCounter >= 3) {
                    result = true;
                }
            } else {
                secondaryBranchCounter = 0;
            }
        }

        return result;
    }

    private boolean isReportOnEndOfLastMainBranch(final RoamingReport roamingReport) {
        final RoamingBranch branch = roamingReport.getRoamingBranch();

        // For example, a last main branch ending at 1000 with 900 traveled leaves 100 < 150 and
        // triggers a recompute. At 850 traveled the gap is exactly 150, which does not trigger.
        return branch != null && branch.isLastMain() && (branch.getEndDist() - roamingReport.getDistanceTraveled()) < MAX_DISTANCE_BEFORE_RECALCUL;
    }

    @Override
    public RoamingStateEnum getRoamingStateEnum() {
        return RoamingStateEnum.RUNNING;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.secondaryBranchCounter);
    }

    private RunningRoamingState(final Parcel in) {
        super(in);
        // Reads the base fields first and then the counter, matching writeToParcel.
        this.secondaryBranchCounter = in.readInt();
    }

    public static final Creator<RunningRoamingState> CREATOR = new Creator<RunningRoamingState>() {
        @Override
        public RunningRoamingState createFromParcel(final Parcel source) { return new RunningRoamingState(source); }
        @Override
        public RunningRoamingState[] newArray(final int size) { return new RunningRoamingState[size]; }
    };
}
