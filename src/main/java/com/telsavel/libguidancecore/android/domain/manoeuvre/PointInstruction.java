/*
 * Information instruction with no fields of its own. set only delegates to the parent, and
 * isNecessaryForGuidance returns false, so Manoeuvre.associateWithInformations never attaches it
 * to a manoeuvre.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/** Classe des information (P)ou(i)ntInstrouction. */
public class PointInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.PointInstruction;

    public PointInstruction(final JSONArray step) throws JSONException {
        set(step);
    }

    public PointInstruction() {
        // Default constructor
    }

    @Override
    public boolean isNecessaryForGuidance() {
        return false;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        super.set(step);
    }
}
