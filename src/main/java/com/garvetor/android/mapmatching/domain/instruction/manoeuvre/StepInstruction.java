/*
 * A route step that adds only its StepType tag to InformationInstruction. Reading from JSON and
 * writing to a Parcel are left entirely to the superclass, and CREATOR rebuilds the step through
 * the Parcel constructor.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A step of the route ("I_ST") with only the base fields; subclasses read their slots after them.
 */
public class StepInstruction extends InformationInstruction {

    /**
     * Returned by getStepType, so every plain step reports StepType.StepInstruction.
     */
    public static final StepType STEP_TYPE = StepType.StepInstruction;

    public StepInstruction() {
    }

    public StepInstruction(Parcel in) {
        super(in);
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(JSONArray array) throws JSONException {
        super.set(array);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel always builds a plain StepInstruction, so a subclass written to a Parcel
     * needs its own CREATOR to come back as itself.
     */
    public static final Parcelable.Creator<StepInstruction> CREATOR = new Parcelable.Creator<StepInstruction>() {

        @Override
        public StepInstruction createFromParcel(Parcel source) {
            return new StepInstruction(source);
        }

        @Override
        public StepInstruction[] newArray(int size) {
            return new StepInstruction[size];
        }
    };
}
