/*
 * Extends the map-matching snapshot with the current roaming state and the upcoming traffic
 * events. The current branch is not stored here; it is read from the report held by the base
 * snapshot. Parcelling writes the base snapshot first, then the state and the events, and the
 * Parcel constructor reads them back in that order.
 */
package com.garvetor.android.roamingcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.state.RoamingState;

import java.util.ArrayList;
import java.util.List;

public class RoamingSnapshot extends Snapshot<RoamingReport> implements Parcelable {
    public static final Parcelable.Creator<com.garvetor.android.roamingcore.domain.RoamingSnapshot> CREATOR = new Parcelable.Creator<com.garvetor.android.roamingcore.domain.RoamingSnapshot>() {
        @Override
        public com.garvetor.android.roamingcore.domain.RoamingSnapshot createFromParcel(Parcel source) {
            return new com.garvetor.android.roamingcore.domain.RoamingSnapshot(source);
        }

        @Override
        public com.garvetor.android.roamingcore.domain.RoamingSnapshot[] newArray(int size) {
            return new com.garvetor.android.roamingcore.domain.RoamingSnapshot[size];
        }
    };
    /**
     * Null after the no-argument constructor until setRoamingState is called.
     */
    private RoamingState roamingState;
    /**
     * Starts as an empty list; the setter replaces the list rather than copying its items into it.
     */
    private List<TrafficEventInstruction> comingTrafficEvents = new ArrayList<>();

    public RoamingSnapshot() {
    }

    /**
     * The base class must read its part first, because writeToParcel writes that part first.
     */
    private RoamingSnapshot(Parcel in) {
        super(in);
        roamingState = in.readParcelable(RoamingState.class.getClassLoader());
        in.readList(comingTrafficEvents, RoamingSnapshot.class.getClassLoader());
    }

    public RoamingBranch getBranch() {
        // Depends on the base snapshot already holding a report.
        return getMapMachingReport().getRoamingBranch();
    }

    public RoamingState getRoamingState() {
        return roamingState;
    }

    public void setRoamingState(RoamingState roamingState) {
        this.roamingState = roamingState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(roamingState, flags);
        // Written after the state; the Parcel constructor reads it with this class's loader.
        dest.writeList(comingTrafficEvents);
    }

    public List<TrafficEventInstruction> getComingTrafficEvents() {
        return comingTrafficEvents;
    }

    public void setComingTrafficEvents(List<TrafficEventInstruction> comingTrafficEvents) {
        this.comingTrafficEvents = comingTrafficEvents;
    }
}
