package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/** Instruction I_DS (D)anger(S)lope. */
public class SlopeInstruction extends PrioritizedInformationInstruction {

    /** Indique le type de l'instruction. */
    public static final StepType STEP_TYPE = StepType.SlopeInstruction;

    /** pourcentage de la déclivité de la pente (hors indication '-' ou '+'). */
    private int percentage;

    public SlopeInstruction(final JSONArray step) throws JSONException {
        set(step);
    }

    public SlopeInstruction() {
        // Default constructor
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    /** @return le pourcentage de la déclivité de la pente (hors indication '-' ou '+'). */
    public int getPercentage() {
        return percentage;
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        super.set(step);
        // Read after the priority set by the parent class. The value has no '-' or '+' sign, so
        // the direction of the slope cannot be told from it.
        percentage = step.getInt(lastIndex++);
    }
}
