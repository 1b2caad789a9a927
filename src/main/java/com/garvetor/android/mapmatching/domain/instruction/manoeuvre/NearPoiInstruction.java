package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

/** Information en fonction des POI (P)oint (O)f (I)nterest. */
public class NearPoiInstruction extends InformationInstruction {

    /** Indique le type de l'instruction. */
    public static final StepType STEP_TYPE = StepType.NearPoiInstruction;

    /** nom du POI affiché. */
    private String name;

    public NearPoiInstruction() {
    }

    public NearPoiInstruction(Parcel in) {
        super(in);
        // Read after the parent fields, matching writeToParcel, which writes the name last.
        name = in.readString();
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(name);
    }

    public static final Parcelable.Creator<NearPoiInstruction> CREATOR = new Parcelable.Creator<NearPoiInstruction>() {

        @Override
        public NearPoiInstruction createFromParcel(Parcel source) {
            return new NearPoiInstruction(source);
        }

        @Override
        public NearPoiInstruction[] newArray(int size) {
            return new NearPoiInstruction[size];
        }
    };
}
