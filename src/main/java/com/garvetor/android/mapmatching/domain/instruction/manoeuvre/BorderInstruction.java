/*
 * Holds an information instruction that carries one free-text description, built either from a
 * positional JSON row or from a Parcel. The JSON path runs the parent's set and then takes the
 * next column, and the Parcel path reads the description right after the parent's fields, in the
 * order writeToParcel writes them.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

public class BorderInstruction extends InformationInstruction {

    private String description;
    public static final StepType STEP_TYPE = StepType.BorderInstruction;

    public BorderInstruction(JSONArray array) throws JSONException {
        set(array);
    }

    public BorderInstruction() {
    }

    public BorderInstruction(Parcel in) {
        super(in);
        // Must stay after super(in) and in the same position as the writeString in writeToParcel,
        // or every later read shifts.
        description = in.readString();

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(description);
    }

    public static final Parcelable.Creator<BorderInstruction> CREATOR = new Parcelable.Creator<BorderInstruction>() {

        @Override
        public BorderInstruction createFromParcel(Parcel source) {
            return new BorderInstruction(source);
        }

        @Override
        public BorderInstruction[] newArray(int size) {
            return new BorderInstruction[size];
        }
    };

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void set(JSONArray array) throws JSONException {
        super.set(array);
        // optString yields an empty string when the column is absent, so a short row still parses,
        // and lastIndex still moves past it.
        description = array.optString(lastIndex++);
    }

}
