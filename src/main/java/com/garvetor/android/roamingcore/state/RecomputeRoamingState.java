/*
 * A roaming state meaning the route must be recomputed, tagged with the Cause that triggered it.
 * On the next report it moves to a RunningRoamingState with the same expiration time, except when
 * the cause is OUT_OF_GRAPH, where it keeps returning itself. In a Parcel the cause is stored as
 * its ordinal after the base fields, with -1 standing for null.
 */
package com.garvetor.android.roamingcore.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.roamingcore.business.RoamingReport;

public class RecomputeRoamingState extends RoamingState implements Parcelable {

    /**
     * Set by the public constructor or restored from a Parcel, where it can come back null.
     */
    private Cause cause;

    public RecomputeRoamingState(final long roamingResponseExpirationTime, final Cause cause) {
        super(roamingResponseExpirationTime);

        this.cause = cause;
    }

    @Override
    public RoamingState processNextState(final RoamingReport roamingReport) {

        // For OUT_OF_GRAPH, processNextState never leaves this state. A null cause also differs
        // from OUT_OF_GRAPH, so it moves to running.
        RoamingState state = this;
        if (cause != Cause.OUT_OF_GRAPH) {
            state = new RunningRoamingState(roamingResponseExpirationTime);
        }

        return state;
    }

    @Override
    public RoamingStateEnum getRoamingStateEnum() {
        return RoamingStateEnum.RECOMPUTE;
    }

    public Cause getCause() {
        return cause;
    }

    @Override
    public String toString() {
        // Gives, for example, "RECOMPUTE:TIMER" for a timer-triggered recompute.
        return getRoamingStateEnum().name() + ":" + cause.name();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, so the Parcel constructor must call super(in) first and
        // then read this int.
        dest.writeInt(cause == null ? -1 : cause.ordinal());
    }

    private RecomputeRoamingState(final Parcel in) {
        super(in);
        final int tmpCause = in.readInt();
        // Indexing values() by the stored ordinal ties parcels to the enum order. Reordering or
        // inserting Cause constants would map parceled data to different causes.
        this.cause = tmpCause == -1 ? null : Cause.values()[tmpCause];
    }

    public static final Creator<RecomputeRoamingState> CREATOR = new Creator<RecomputeRoamingState>() {
        @Override
        public RecomputeRoamingState createFromParcel(final Parcel source) { return new RecomputeRoamingState(source); }
        @Override
        public RecomputeRoamingState[] newArray(final int size) { return new RecomputeRoamingState[size]; }
    };

    public enum Cause {
        OUT_OF_GRAPH, SECONDARY_BRANCH, TIMER, NEAR_END_OF_LAST_MAIN_BRANCH
    }
}
