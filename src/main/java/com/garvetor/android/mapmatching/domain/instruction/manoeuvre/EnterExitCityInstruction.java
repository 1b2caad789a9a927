/*
 * Holds an information instruction naming a city and whether it is being entered or left. After
 * the parent's columns, set reads the city and then a boolean flag. The Parcel constructor and
 * writeToParcel keep the same order, appending the city string and then the flag as an int.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

public class EnterExitCityInstruction extends InformationInstruction {

    private String city;
    private boolean isEntering;
    public static final StepType STEP_TYPE = StepType.EnterExitCityInstruction;

    public EnterExitCityInstruction(JSONArray array) throws JSONException {
        set(array);
    }

    public EnterExitCityInstruction() {
    }

    public EnterExitCityInstruction(Parcel in) {
        super(in);
        city = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, so any other value reads back as
        // false.
        isEntering = in.readInt() == 1;
    }

    @Override
    public StepType getStepType() {
        return STEP_TYPE;
    }

    public String getCity() {
        return city;
    }

    public boolean isEntering() {
        return isEntering;
    }

    @Override
    public void set(JSONArray array) throws JSONException {
        super.set(array);
        city = array.optString(lastIndex++);
        // getBoolean throws JSONException when the column is missing or not convertible to a
        // boolean, so unlike the optional city this column is required.
        isEntering = array.getBoolean(lastIndex++);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel,i);
        parcel.writeString(city);
        parcel.writeInt(isEntering ? 1 : 0);
    }


    public static final Parcelable.Creator<EnterExitCityInstruction> CREATOR = new Parcelable.Creator<EnterExitCityInstruction>() {

        @Override
        public EnterExitCityInstruction createFromParcel(Parcel source) {
            return new EnterExitCityInstruction(source);
        }

        @Override
        public EnterExitCityInstruction[] newArray(int size) {
            return new EnterExitCityInstruction[size];
        }
    };

}
