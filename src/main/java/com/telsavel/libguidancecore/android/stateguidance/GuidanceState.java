/*
 * States of a guidance session, each deciding from a map-matching report which state comes next.
 * The caller passes each report to processNextState on the current state and keeps the object it
 * returns, which may be the same instance or a new one. Parceling writes only the state's enum,
 * and unparceling builds a fresh subclass from that enum.
 */
package com.telsavel.libguidancecore.android.stateguidance;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;

public abstract class GuidanceState implements Parcelable {

    static final String TAG = GuidanceState.class.getSimpleName();

    public static final Parcelable.Creator<GuidanceState> CREATOR = new Parcelable.Creator<GuidanceState>() {

	@Override
	public GuidanceState createFromParcel(final Parcel source) {
	    // Only the enum is read back, so per-instance fields such as an OUT counter or a first
	    // location start again from their defaults after unparceling.
	    final StateGuidanceEnum enume = source.readParcelable(StateGuidanceEnum.class.getClassLoader());

	    GuidanceState state = null;

	    switch (enume) {
	    case STARTING:
		state = new StateStarting();
		break;

	    case STARTED:
		state = new StateStarted();
		break;
	    case FINISHED:
		state = new StateFinishing();
		break;
	    case OUT_OF_ROAD:
		state = new StateOutOfRoad();
		break;
	    // An enum value with no matching case leaves the result null.
	    default:
		break;
	    }

	    return state;
	}

	@Override
	public GuidanceState[] newArray(final int size) {
	    return new GuidanceState[size];
	}
    };

    public abstract GuidanceState processNextState(MapMatchingReport matcherSnapshot, final double distanceTotal, final double hideSchemaDistLastManoeuvre);

    public abstract StateGuidanceEnum getStateGuidanceEnum();

    /**
     * Hook that subclasses call on a report seen as out of road; the base version has no effect.
     */
    protected void logPointOfOutOfRoad(final MapMatchingReport matcherSnapshot) {
	// do nothing
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
	dest.writeParcelable(getStateGuidanceEnum(), flags);
    }

}
