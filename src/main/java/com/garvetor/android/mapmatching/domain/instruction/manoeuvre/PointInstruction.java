/*
 * An information instruction with no data of its own. Parsing and parceling are delegated entirely
 * to InformationInstruction, and it differs only in its step type and in answering false to
 * isNecessary.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

public class PointInstruction extends InformationInstruction {

    public static final StepType STEP_TYPE = StepType.PointInstruction;

    public PointInstruction(JSONArray array) throws JSONException {
        set(array);
    }

    public PointInstruction() {
    }

    public PointInstruction(Parcel in) {
        super(in);
    }

    @Override
    public boolean isNecessary() {
        return false;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parcel holds only the parent's fields, matching the Parcel constructor, which reads
        // nothing after super(in).
        super.writeToParcel(out,flags);
    }


    public static final Parcelable.Creator<PointInstruction> CREATOR = new Parcelable.Creator<PointInstruction>() {

        @Override
        public PointInstruction createFromParcel(Parcel source) {
            return new PointInstruction(source);
        }

        @Override
        public PointInstruction[] newArray(int size) {
            return new PointInstruction[size];
        }
    };

}
