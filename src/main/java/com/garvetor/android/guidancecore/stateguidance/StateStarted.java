/*
 * Guidance state while following the route. An IN report renews the state and checks for arrival.
 * Consecutive OUT reports are counted until the limit moves guidance to StateOutOfRoad.
 */
package com.garvetor.android.guidancecore.stateguidance;

import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.utils.SettingConstant;

public class StateStarted extends GuidanceState {
	/**
	 * Counts OUT reports since the last IN; reports in any other matching state leave it
	 * unchanged.
	 */
	private int countOut = 0;

	@Override
	public GuidanceState processNextState(final MapMatchingReport matcherSnapshot, final double distanceTotal,
				final double hideSchemaDistLastManoeuvre) {
		GuidanceState returnState = this;
		
		final double distanceTraveled = matcherSnapshot.getDistanceTraveled();
		
		if (matcherSnapshot.getState() == MapMatchingState.IN) {
			countOut = 0;
			
			returnState =  new StateStarted();
			
			// Arrival needs the travelled distance within ARRIVED_DISTANCE of the total on either
			// side, plus reaching hideSchemaDistLastManoeuvre or the total. For example, a total
			// of 1000 and 996 travelled passes the first test when ARRIVED_DISTANCE exceeds 4.
			final boolean isArrivedDistance = (Math.abs(distanceTotal - distanceTraveled) < SettingConstant.ARRIVED_DISTANCE ? true : false);
			if( isArrivedDistance ){
				if( distanceTraveled >= hideSchemaDistLastManoeuvre ) {
					returnState =  new StateFinishing();
				}
				if( distanceTraveled >= distanceTotal ) {
					returnState =  new StateFinishing();
				}
			}
		} else if (matcherSnapshot.getState() == MapMatchingState.OUT) {
			countOut++;
			if( countOut >= SettingConstant.MAX_OUT_TO_BE_OUTOFROAD ){
				logPointOfOutOfRoad( matcherSnapshot );
				returnState = new StateOutOfRoad();
			}
		}
		
		return returnState;
	}

	@Override
	public StateGuidanceEnum getStateGuidanceEnum() {
		return StateGuidanceEnum.STARTED;
	}

}
