/*
 * Base of the roaming state machine. Each subclass maps a RoamingReport to the next state through
 * processNextState and reports its kind through getRoamingStateEnum. Subclasses share the response
 * expiration time and an out-of-road counter. isOutOfGraph is stateful and counts consecutive OUT
 * map-matching results across calls on the same instance. Subclasses write these two fields first
 * in writeToParcel and read them back through the Parcel constructor.
 */
package com.garvetor.android.roamingcore.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.roamingcore.business.RoamingReport;

public abstract class RoamingState implements Parcelable {

    protected long roamingResponseExpirationTime;
    /**
     * Consecutive OUT results seen by isOutOfGraph on this instance. It is always zero in a
     * freshly constructed state.
     */
    protected int outofRoadCount = 0;

    public RoamingState(final long roamingResponseExpirationTime) {
        this.roamingResponseExpirationTime = roamingResponseExpirationTime;
    }

    public abstract RoamingState processNextState(final RoamingReport roamingReport);

    public abstract RoamingStateEnum getRoamingStateEnum();

    public void setRoamingResponseExpirationTime(final long roamingResponseExpirationTime) {
        this.roamingResponseExpirationTime = roamingResponseExpirationTime;
    }

    @Override
    public String toString() {
        return getRoamingStateEnum().name();
    }

    /**
     * Returns true only on every third consecutive OUT, then resets the count. For example, OUT,
     * OUT, OUT, OUT gives false, false, true, false. Any other map-matching state in between
     * resets the count to zero.
     */
    public boolean isOutOfGraph(final MapMatchingState mapMatchingState) {
        boolean result = false;
        if (mapMatchingState == MapMatchingState.OUT) {
            outofRoadCount++;
            if (outofRoadCount == 3) {
                result = true;
                outofRoadCount = 0;
            }
        } else {
            outofRoadCount = 0;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(roamingResponseExpirationTime);
        dest.writeInt(outofRoadCount);
    }

    /**
     * Reads the long and then the int, matching the order writeToParcel writes them.
     */
    public RoamingState(final Parcel in) {
        roamingResponseExpirationTime = in.readLong();
        outofRoadCount = in.readInt();
    }

}
