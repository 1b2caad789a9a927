package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/** Instruction I_NC (N)ear (C)ity. */
public class NearCityInstruction extends InformationInstruction {

    /** Indique le type de l'instruction. */
    public static final StepType STEP_TYPE = StepType.NearCityInstruction;

    /** nom de la commune affichée. */
    private String city;

    public NearCityInstruction(final JSONArray step) throws JSONException {
        super(step);
        set(step);
    }

    public NearCityInstruction() {
        // Default constructor
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    /** Renvoie l'attribut nom de la commune affichée. */
    public String getCity() {
        return city;
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        super.set(step);
        // The city comes after the InformationInstruction fields. optString accepts a missing
        // entry instead of throwing.
        city = step.optString(lastIndex++);
    }

}
