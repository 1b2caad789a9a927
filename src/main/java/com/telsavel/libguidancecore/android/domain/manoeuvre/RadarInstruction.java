/*
 * Radar information whose whole span from startDist to endDist counts as action. getTrafficState
 * never returns VIGILANCE here, and getProgress measures from startDist instead of from the
 * coordinate point.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/** Classe des information (R)adar. */
public class RadarInstruction extends PrioritizedInformationInstruction {

    public static final StepType STEP_TYPE = StepType.RadarInstruction;

    /** Constructor.
     * 
     * @param step
     * @throws JSONException */
    public RadarInstruction(final JSONArray step) throws JSONException {
        set(step);
    }

    public RadarInstruction() {
        // Default constructor
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public PrioritizedInformationInstruction.PrioritizedInformationState getTrafficState(final double distanceTraveled) {
        // Both bounds are inclusive: start 100 and end 400 give ACTION from 100 through 400, and
        // null at 401.
        return (distanceTraveled >= getStartDist() && distanceTraveled <= getEndDist()) ? PrioritizedInformationInstruction.PrioritizedInformationState.ACTION: null;
    }

    @Override
    public double getProgress(final double distanceTraveled) {
        // Absolute distance from startDist: start 100 with 160 traveled gives 60, and so does 40
        // traveled.
        return Math.abs(getStartDist() - distanceTraveled);
    }
}
