/*
 * Speed limit information that stores one double, taken from the JSON slot after the parent's
 * fields and carried in the parcel after the parent's data.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/** Classe des information (S)ped(L)imit. */
public class SpeedLimitInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.SpeedLimitInstruction;

    /** Limitation de vitesse. */
    private double speedLimit;

    /** Constructor.
     * 
     * @param step
     * @throws JSONException */
    public SpeedLimitInstruction(final JSONArray step) throws JSONException {
        set(step);
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        // The parent fields must be consumed first so that lastIndex points at the speed limit
        // slot; getDouble throws JSONException if the slot is missing or not numeric.
        super.set(step);

        speedLimit = step.getDouble(lastIndex++);
    }

    public SpeedLimitInstruction() {
        // Default constructor
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    /** @return la limitation de vitesse. */
    public double getSpeedLimit() {
        return speedLimit;
    }

    @Override
    public void readFromParcel(final Parcel in) {
        // Read after the parent's fields, in the same place writeToParcel puts it; swapping the
        // order would shift every value that follows.
        super.readFromParcel(in);
        speedLimit = in.readDouble();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(speedLimit);
    }

}
