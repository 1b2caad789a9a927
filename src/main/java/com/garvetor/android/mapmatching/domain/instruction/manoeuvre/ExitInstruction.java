/*
 * A manoeuvre subtype that adds an exit label. set parses the shared Manoeuvre columns and then
 * one more for the exit. The parcel carries the Manoeuvre layout followed by that string, and the
 * Parcel constructor reads it back in the same order.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

public class ExitInstruction extends Manoeuvre {

    private String exit;
    public static final StepType STEP_TYPE = StepType.ExitInstruction;

    public ExitInstruction(JSONArray array) throws JSONException {
        set(array);
    }

    public ExitInstruction() {
    }


    public ExitInstruction(Parcel in) {
        super(in);
        exit = in.readString();

    }

    public String getExit() {
        return exit;
    }

    /**
     * Lets code outside the JSON and parcel paths replace the label; writeToParcel writes it just
     * like a parsed value.
     */
    public void setExit(String exit) {
        this.exit=exit;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    @Override
    public void set(JSONArray array) throws JSONException {
        super.set(array);
        // An absent column yields an empty string rather than an exception.
        exit = array.optString(lastIndex++);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
        out.writeString(exit);
    }

    public static final Parcelable.Creator<ExitInstruction> CREATOR = new Parcelable.Creator<ExitInstruction>() {

        @Override
        public ExitInstruction createFromParcel(Parcel source) {
            return new ExitInstruction(source);
        }

        @Override
        public ExitInstruction[] newArray(int size) {
            return new ExitInstruction[size];
        }
    };

}
