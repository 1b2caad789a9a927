/*
 * Active guidance state. An IN report yields a fresh started state, or a finishing one near the
 * route end. OUT reports are counted until a threshold moves guidance out of road, and UNCERTAIN
 * reports change nothing.
 */
package com.telsavel.libguidancecore.android.stateguidance;

import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.MapMatchingState;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;
import com.telsavel.libguidancecore.android.util.SettingConstant;

public class StateStarted extends GuidanceState {

    /**
     * Counts OUT reports on this instance; UNCERTAIN reports return this without resetting or
     * raising it.
     */
    private int countOut = 0;

    @Override
    public GuidanceState processNextState(final MapMatchingReport matcherSnapshot, final double distanceTotal, final double hideSchemaDistLastManoeuvre) {

	final double distanceTraveled = matcherSnapshot.getDistanceTraveled();

	GuidanceState nextState = this;

	if (matcherSnapshot.getState() == MapMatchingState.IN) {
	    countOut = 0; // reset count out
	    nextState = new StateStarted();

	    // Example: a total of 1000 and 995 traveled leave a gap of 5, which must be below
	    // ARRIVED_DISTANCE; then reaching either the last-manoeuvre distance or the total finishes
	    // guidance.
	    if (Math.abs(distanceTotal - distanceTraveled) < SettingConstant.ARRIVED_DISTANCE) {
		// end of trace is going
		if (distanceTraveled >= hideSchemaDistLastManoeuvre) {
		    // the guidance is finishing
		    nextState = new StateFinishing();
		}

		if (distanceTraveled >= distanceTotal) {
		    nextState = new StateFinishing();
		}
	    }

	} else if (matcherSnapshot.getState() == MapMatchingState.OUT) {
	    // no more route position (go out)
	    countOut++;
	    // Only the OUT and UNCERTAIN paths return this, so the counter carries over between calls;
	    // once it reaches MAX_OUT_TO_BE_OUTOFROAD, the point is logged and the state switches.
	    if (countOut >= SettingConstant.MAX_OUT_TO_BE_OUTOFROAD) {
		logPointOfOutOfRoad(matcherSnapshot);
		nextState = new StateOutOfRoad();
	    }
	}

	return nextState;
    }

    @Override
    public StateGuidanceEnum getStateGuidanceEnum() {
	return StateGuidanceEnum.STARTED;
    }
}
