/*
 * Guidance state after leaving the route; it never switches to another state and returns itself on
 * every report.
 */
package com.garvetor.android.guidancecore.stateguidance;

import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;

public class StateOutOfRoad extends GuidanceState {
	
	@Override
	public GuidanceState processNextState( MapMatchingReport mapMatchingReport,
							double distanceTotal, double hideSchemaDistLastManoeuvre ) {
		MapMatchingState status = mapMatchingReport.getState();
		
		// Only an OUT report is passed to logPointOfOutOfRoad; IN and other matching states are
		// ignored.
		if( status == MapMatchingState.OUT ){
			logPointOfOutOfRoad( mapMatchingReport );
		}
		
		return this;
	}

	@Override
	public StateGuidanceEnum getStateGuidanceEnum() {
		return StateGuidanceEnum.OUT_OF_ROAD;
	}
	
}
