/*
 * A manoeuvre subtype with no fields of its own. JSON parsing, the parcel layout and all data come
 * from Manoeuvre, and only the step type sets it apart.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

public class DirectionInstruction extends Manoeuvre {

    public static final StepType STEP_TYPE = StepType.DirectionInstruction;

    public DirectionInstruction(JSONArray array) throws JSONException {
        super(array);
    }

    public DirectionInstruction(Parcel in) {
        super(in);
    }

    public DirectionInstruction(){};

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes exactly the Manoeuvre layout, which is what the Parcel constructor reads back
        // through super(in).
        super.writeToParcel(out,flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild instances; createFromParcel hands the parcel
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<DirectionInstruction> CREATOR = new Parcelable.Creator<DirectionInstruction>() {

        @Override
        public DirectionInstruction createFromParcel(Parcel source) {
            return new DirectionInstruction(source);
        }

        @Override
        public DirectionInstruction[] newArray(int size) {
            return new DirectionInstruction[size];
        }
    };

}
