/*
 * Terminal guidance state: processNextState ignores the report and distances and returns the same
 * instance, so guidance stays finished for every later report.
 */
package com.garvetor.android.guidancecore.stateguidance;

import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;

public class StateFinishing extends GuidanceState  {

	@Override
	public GuidanceState processNextState( MapMatchingReport mapMatchingReport,
							double distanceTotal, double hideSchemaDistLastManoeuvre ) {
		return this;
	}

	@Override
	public StateGuidanceEnum getStateGuidanceEnum() {
		return StateGuidanceEnum.FINISHED;
	}
	
}
