/*
 * Extends a map-matching report with the roaming branch it belongs to and a sub-tree size, and
 * carries all three across Android Parcels. The parcel constructor reads the fields back in the
 * same order that writeToParcel writes them.
 */
package com.garvetor.android.roamingcore.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.SegmentProjection;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

public class RoamingReport extends MapMatchingReport implements Parcelable {

    private RoamingBranch roamingBranch;
    private int subTreeSize;

    public RoamingReport(SegmentProjection mSegmentProjection, RoamingBranch roamingBranch, int subTreeSize) {
        super(mSegmentProjection);
        this.roamingBranch = roamingBranch;
        this.subTreeSize = subTreeSize;
    }

    /**
     * Leaves roamingBranch null and subTreeSize 0, so code reading a report must allow for one
     * that has no branch.
     */
    public RoamingReport(SegmentProjection mSegmentProjection) {
        super(mSegmentProjection);
    }

    /**
     * Reads must follow writeToParcel's order: first the parent fields, then the branch, then the
     * int. A mismatch would shift every later read.
     */
    private RoamingReport(Parcel parcel) {
        super(parcel);
        roamingBranch = parcel.readParcelable(RoamingBranch.class.getClassLoader());
        subTreeSize = parcel.readInt();
    }

    public RoamingBranch getRoamingBranch() {
        return roamingBranch;
    }

    public int getSubTreeSize() {
        return subTreeSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(roamingBranch, 0);
        dest.writeInt(subTreeSize);
    }

    /**
     * Lets Android rebuild reports from a Parcel through the private constructor.
     */
    public static final Creator<RoamingReport> CREATOR
            = new Creator<RoamingReport>() {
        public RoamingReport createFromParcel(Parcel parcel) {
            return new RoamingReport(parcel);
        }

        public RoamingReport[] newArray(int size) {
            return new RoamingReport[size];
        }
    };

}
