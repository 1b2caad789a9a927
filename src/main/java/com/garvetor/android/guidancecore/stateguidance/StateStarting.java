/*
 * Guidance state before the user is matched to the route. The first report's location is saved as
 * a reference, and each report is then checked for being off the trace. Off the trace means OUT or
 * UNCERTAIN matching, or a course that does not agree with the segment. While off the trace,
 * guidance stays here until the user is 150 metres from that reference, then goes to
 * StateOutOfRoad. On the trace it moves to StateStarted, or straight to StateFinishing when
 * already at the end.
 */
package com.garvetor.android.guidancecore.stateguidance;

import android.location.Location;

import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.garvetor.android.mapmatching.utils.SettingConstant;

public class StateStarting extends GuidanceState {
	/**
	 * Metres, compared with the result of Location.distanceTo in isOutOfMap.
	 */
	private static final int MAX_DISTANCE_BEFORE_RECALCUL = 150;

	/**
	 * Set from the first report and never replaced, so later distances are measured from where
	 * guidance began in this instance.
	 */
	private Location firstUserLocation;
	
	@Override
	public GuidanceState processNextState( MapMatchingReport mapMatchingReport, 
							double distanceTotal, double hideSchemaDistLastManoeuvre ) {
		updateFirstLocationIfNeeded( mapMatchingReport );
		
		GuidanceState returnState;
		
		if( isOutOfTrace(mapMatchingReport) ){
			if( isOutOfMap( mapMatchingReport ) ){
				returnState = new StateOutOfRoad();
			} else {
				returnState = this;
			}
		} else {
			returnState = new StateStarted();
			if( isFinishing( distanceTotal, hideSchemaDistLastManoeuvre, mapMatchingReport ) ){
				returnState = new StateFinishing();
			}
		}
		
		return returnState;
	}

	private boolean isFinishing( final double distanceTotal,
			final double hideSchemaDistLastManoeuvre, final MapMatchingReport mapMatchingReport ) {
		boolean finished = true;
		
		final double distanceTraveled = mapMatchingReport.getDistanceTraveled();
		
		// Same arrival rule as StateStarted, except that hideSchemaDistLastManoeuvre must be
		// strictly exceeded here rather than merely reached.
		final boolean isArrivedDistance = (Math.abs(distanceTotal - distanceTraveled) < SettingConstant.ARRIVED_DISTANCE ? true : false);
		
		if( isArrivedDistance ){
			if( distanceTraveled >  hideSchemaDistLastManoeuvre ) {
				return finished;
			}
			
			if( distanceTraveled >= distanceTotal ) {
				return finished;
			}
		}
		
		return false;
	}

	private boolean isOutOfTrace( MapMatchingReport mapMatchingReport ) {
		MapMatchingState state = mapMatchingReport.getState();
		boolean isAcceptableBearing = isUserBearingAcceptable(mapMatchingReport);
		
		return state == MapMatchingState.OUT || 
					state == MapMatchingState.UNCERTAIN || 
							!isAcceptableBearing;
	}

	private boolean isUserBearingAcceptable(MapMatchingReport mapMatchingReport) {
		boolean isAcceptableBearing = false;
		
		Segment segment = mapMatchingReport.getProjection().getSegment();
		double segmentBearing = segment.getBearing();
		Location location = mapMatchingReport.getProjection().getLocation();
		double userBearing = LocationUtils.modulo2PI(location.getBearing());

		// Below a trusted speed the device bearing is not compared, so the course counts as
		// unacceptable and the report is treated as off the trace.
		if( LocationUtils.isTrustSpeedForBearing( location.getSpeed() ) ){
			isAcceptableBearing = LocationUtils.compareCourse(segmentBearing, userBearing);
		}
		return isAcceptableBearing;
	}

	private boolean isOutOfMap( MapMatchingReport mapMatchingReport ){
		boolean outOfMap = false; 
		
		if( this.firstUserLocation != null ){
			double distanceReference = MAX_DISTANCE_BEFORE_RECALCUL;
			Location userLocation = mapMatchingReport.getProjection().getLocation();
			// On the first call the reference is this report's own location, so the distance is
			// zero and guidance cannot leave as out of road on that call.
			double currentDistanceFromStart = this.firstUserLocation.distanceTo( userLocation );
			outOfMap = currentDistanceFromStart >= distanceReference;
		}
		
		return outOfMap;
	}

	private void updateFirstLocationIfNeeded(MapMatchingReport mapMatchingReport) {
		if( firstUserLocation == null ){
			firstUserLocation = mapMatchingReport.getProjection().getLocation();
		}
	}

	@Override
	public StateGuidanceEnum getStateGuidanceEnum() {
		return StateGuidanceEnum.STARTING;
	}
	
}
