/*
 * Out-of-road guidance state: it always returns itself, so leaving this state is up to the caller,
 * and it calls the logging hook on each report still matched OUT.
 */
package com.telsavel.libguidancecore.android.stateguidance;

import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.MapMatchingState;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;

public class StateOutOfRoad extends GuidanceState {

    @Override
    public GuidanceState processNextState(final MapMatchingReport mapMatchingReport, final double distanceTotal, final double hideSchemaDistLastManoeuvre) {
	// IN and UNCERTAIN reports skip the hook.
	if (mapMatchingReport.getState() == MapMatchingState.OUT) {
	    logPointOfOutOfRoad(mapMatchingReport);
	}

	return this;
    }

    @Override
    public StateGuidanceEnum getStateGuidanceEnum() {
	return StateGuidanceEnum.OUT_OF_ROAD;
    }

}
