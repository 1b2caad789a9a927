/*
 * Base of a small state machine for guidance. Each call to processNextState takes the latest
 * map-matching report and route distances, then returns the state to use next: either the same
 * instance or a new one. Subclasses report their StateGuidanceEnum. Parceling writes only that
 * enum, so CREATOR rebuilds a fresh subclass instance whose fields start at their defaults.
 */
package com.garvetor.android.guidancecore.stateguidance;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;

public abstract class GuidanceState implements Parcelable {
	static final String TAG = "GuidanceState";

	public abstract GuidanceState processNextState( MapMatchingReport mapMatchingReport, 
							double distanceTotal, 
							double hideSchemaDistLastManoeuvre);
	
	public abstract StateGuidanceEnum getStateGuidanceEnum();
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable( getStateGuidanceEnum(), flags );
	}
	
	public static final Parcelable.Creator<GuidanceState> CREATOR = new Parcelable.Creator<GuidanceState>() {
        public GuidanceState createFromParcel(final Parcel source) {
    		GuidanceState state = null;
    		
            final StateGuidanceEnum enume = source.readParcelable(StateGuidanceEnum.class.getClassLoader());
    		
    		// FINISHED maps to StateFinishing. Any enum constant without a case leaves state null,
    		// and null is what gets returned.
    		switch( enume ){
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
    		}
    		
    		return state;
        }

        public GuidanceState[] newArray(final int size) {
            return new GuidanceState[size];
        }
    };
    
	protected void logPointOfOutOfRoad(final MapMatchingReport matcherSnapshot) {
	}
	
}
