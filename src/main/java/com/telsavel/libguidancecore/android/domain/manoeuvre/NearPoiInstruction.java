package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/** Information en fonction des POI (P)oint (O)f (I)nterest. */
public class NearPoiInstruction extends InformationInstruction {

    /** Indique le type de l'instruction. */
    public static final StepType STEP_TYPE = StepType.NearPoiInstruction;

    /** nom du POI affiché. */
    private String name;

    /** @return nom du POI affiché. */
    public String getName() {
        return name;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        super.set(step);
        // The name comes after the InformationInstruction fields, and a missing entry does not
        // throw. With no JSON constructor, instances are built empty and then filled through this
        // method.
        name = step.optString(lastIndex++);
    }
}
