/*
 * Step instruction that adds an integer end time, read from the slot following the StepInstruction
 * fields and written to the parcel after them.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/** Information (S)tart(E)nd (I)nstruction. */
public class StartEndInstruction extends StepInstruction {

    public static final StepType STEP_TYPE = StepType.StartEndInstruction;

    private int endTime;

    /** Constructor.
     * 
     * @param step
     * @throws JSONException */
    public StartEndInstruction(final JSONArray step) throws JSONException {
        set(step);
    }

    public StartEndInstruction() {
        // Default constructor
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        super.set(step);
        // Mandatory: getInt throws JSONException if the slot is absent or not numeric, and a
        // decimal such as 12.7 is truncated to 12.
        endTime = step.getInt(lastIndex++);
    }

    /** @return le temps à partir duquel le guidage doit être terminé. */
    public int getEndTime() {
        return endTime;
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        // Read after the parent's fields, mirroring writeToParcel; any difference in order would
        // misplace every value that follows.
        endTime = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(endTime);
    }

}
