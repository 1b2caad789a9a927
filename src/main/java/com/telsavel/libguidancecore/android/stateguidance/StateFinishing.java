/*
 * Final guidance state: processNextState always returns this same instance whatever the report
 * says, and the state parcels as FINISHED.
 */
package com.telsavel.libguidancecore.android.stateguidance;

import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;

public class StateFinishing extends GuidanceState {

    @Override
    public GuidanceState processNextState(final MapMatchingReport mapMatchingReport, final double distanceTotal, final double hideSchemaDistLastManoeuvre) {
	return this;
    }

    @Override
    public StateGuidanceEnum getStateGuidanceEnum() {
	return StateGuidanceEnum.FINISHED;
    }

}
