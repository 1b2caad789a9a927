/*
 * Opening guidance state that waits until the user is matched on the route and heading along it.
 * The first report's projected location is stored, and each report is then checked. Off the trace
 * and at least 150 m from that first point gives out of road; off the trace but nearer keeps this
 * instance. On the trace gives started, or finishing when the user is already at the end.
 */
package com.telsavel.libguidancecore.android.stateguidance;

import android.location.Location;

import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.MapMatchingState;
import com.telsavel.libguidancecore.android.domain.Segment;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;
import com.telsavel.libguidancecore.android.util.LocationUtils;
import com.telsavel.libguidancecore.android.util.SettingConstant;

public class StateStarting extends GuidanceState {

    /**
     * Distance in metres from the first projected location beyond which an unmatched start counts
     * as out of road.
     */
    private static final int MAX_DISTANCE_BEFORE_RECALCUL = 150;
    private Location firstUserLocation;

    @Override
    public GuidanceState processNextState(final MapMatchingReport mapMatchingReport, final double distanceTotal, final double hideSchemaDistLastManoeuvre) {
	// Runs before isOutOfMap so the first location is set on the first call, which makes the
	// distance for that first report zero.
	updateFirstLocationIfNeeded(mapMatchingReport);
	GuidanceState returnState;

	if (isOutOfTrace(mapMatchingReport)) {
	    if (isOutOfMap(mapMatchingReport)) {
		returnState = new StateOutOfRoad();
	    } else {
		returnState = this;
	    }
	} else {
	    returnState = new StateStarted();
	    if (isFinishing(distanceTotal, hideSchemaDistLastManoeuvre, mapMatchingReport)) {
		returnState = new StateFinishing();
	    }
	}

	return returnState;
    }

    private boolean isFinishing(final double distanceTotal, final double hideSchemaDistLastManoeuvre, final MapMatchingReport mapMatchingReport) {
	boolean isFinishing = true;

	final double distanceTraveled = mapMatchingReport.getDistanceTraveled();
	final boolean isArrivedDistance = Math.abs(distanceTotal - distanceTraveled) < SettingConstant.ARRIVED_DISTANCE;

	// Finishing needs the gap to the total below ARRIVED_DISTANCE and either traveled above
	// hideSchemaDistLastManoeuvre or traveled reaching the total; for example, traveled equal to
	// hide but below the total is not finishing.
	if (!isArrivedDistance || (distanceTraveled <= hideSchemaDistLastManoeuvre && distanceTraveled < distanceTotal)) {
	    isFinishing = false;
	}

	return isFinishing;
    }

    private boolean isOutOfTrace(final MapMatchingReport mapMatchingReport) {
	final MapMatchingState mapMatchingState = mapMatchingReport.getState();
	boolean isBearingAcceptable;

	isBearingAcceptable = isUserBearingAcceptable(mapMatchingReport);

	// A wrong or untrusted heading counts as off the trace even when the report is matched IN.
	return mapMatchingState == MapMatchingState.OUT || mapMatchingState == MapMatchingState.UNCERTAIN || !isBearingAcceptable;
    }

    private boolean isUserBearingAcceptable(final MapMatchingReport mapMatchingReport) {
	final Segment segment = mapMatchingReport.getProjection().getSegment();
	final double szBearing = segment.getBearing();
	final double userBearing;
	final Location projectionLocation = mapMatchingReport.getProjection().getLocation();

	// Normalises the device heading to [0, 360), because compareCourse rejects values outside that
	// range.
	userBearing = LocationUtils.modulo2PI(projectionLocation.getBearing());

	// Stays false below the trusted speed, so at low speed this state never moves on to started.
	boolean isAcceptableBearing = false;

	final double speedMeterPerSeconde = projectionLocation.getSpeed();

	// if really too slow speed, can not trust course direction.
	if (LocationUtils.isTrustSpeedForBearing(speedMeterPerSeconde)) {
	    isAcceptableBearing = LocationUtils.compareCourse(szBearing, userBearing);
	}

	return isAcceptableBearing;
    }

    private boolean isOutOfMap(final MapMatchingReport newMapMatchingReport) {
	boolean isOutMap = false;

	if (firstUserLocation != null) {
	    final double distanceReference = StateStarting.MAX_DISTANCE_BEFORE_RECALCUL;
	    final double currentDistanceFromStart = firstUserLocation.distanceTo(newMapMatchingReport.getProjection().getLocation());

	    // The comparison includes equality, so exactly 150 m already counts as out of map.
	    if (currentDistanceFromStart >= distanceReference) {
		isOutMap = true;
	    }
	}
	return isOutMap;
    }

    private void updateFirstLocationIfNeeded(final MapMatchingReport newMapMatchingReport) {

	if (firstUserLocation == null) {
	    firstUserLocation = newMapMatchingReport.getProjection().getLocation();
	}

    }

    @Override
    public StateGuidanceEnum getStateGuidanceEnum() {
	return StateGuidanceEnum.STARTING;
    }

}
