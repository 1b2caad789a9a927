/*
 * Holds an information instruction that carries a city name. set reads one column after the
 * parent's, and the parcel places the city string after the parent's fields, in the same order on
 * write and on read.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

public class NearCityInstruction extends InformationInstruction {

    /**
     * Nom de la ville.
     */
    private String city;
    public static final StepType STEP_TYPE = StepType.NearCityInstruction;

    public NearCityInstruction(JSONArray array) throws JSONException {
        super(array);
        set(array);
    }

    public NearCityInstruction() {
    }

    public NearCityInstruction(Parcel in) {
        super(in);
        city = in.readString();
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    public String getCity() {
        return city;
    }

    @Override
    public void set(JSONArray array) throws JSONException {
        super.set(array);
        // optString returns an empty string for a missing column, so rows without a city still
        // parse, and lastIndex moves past it either way.
        city = array.optString(lastIndex++);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out,flags);
        out.writeString(city);
    }

    /**
     * Android's unparceling uses this static creator to rebuild a NearCityInstruction through the
     * Parcel constructor and to allocate typed arrays.
     */
    public static final Parcelable.Creator<NearCityInstruction> CREATOR = new Parcelable.Creator<NearCityInstruction>() {

        @Override
        public NearCityInstruction createFromParcel(Parcel source) {
            return new NearCityInstruction(source);
        }

        @Override
        public NearCityInstruction[] newArray(int size) {
            return new NearCityInstruction[size];
        }
    };
}
