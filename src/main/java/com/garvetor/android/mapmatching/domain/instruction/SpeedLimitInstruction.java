/*
 * Information instruction that carries a speed limit value, which Snapshot finds through
 * getInformationInstructionOfType and returns from getSpeedLimit. The limit comes from slot 6 of
 * the array form or from the "speed" key of the object form, and the Parcel form appends it after
 * the base fields.
 */
package com.garvetor.android.mapmatching.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedLimitInstruction extends InformationInstruction {

    public static final Parcelable.Creator<SpeedLimitInstruction> CREATOR = new Parcelable.Creator<SpeedLimitInstruction>() {
        @Override
        public SpeedLimitInstruction createFromParcel(Parcel in) {
            return new SpeedLimitInstruction(in);
        }

        @Override
        public SpeedLimitInstruction[] newArray(int size) {
            return new SpeedLimitInstruction[size];
        }
    };
    private double speedLimit;

    public SpeedLimitInstruction(){
        super();
    }

    public SpeedLimitInstruction(Parcel in){
        super(in);
        speedLimit = in.readDouble();
    }

    /**
     * Only the no-argument parent constructor runs first; then set fills base slots 1 to 5 and the
     * limit.
     */
    public SpeedLimitInstruction(JSONArray jsonArray) throws JSONException {
        set(jsonArray);
    }

    public SpeedLimitInstruction(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        speedLimit = jsonObject.getDouble("speed");
    }

    @Override
    public void set(JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // lastIndex is 6 after the base read, so the limit comes from slot 6.
        speedLimit= jsonArray.getDouble(lastIndex++);
    }

    @Override
    public StepType getStepType(){
        return STEP_TYPE;
    }

    public static final StepType STEP_TYPE= StepType.SpeedLimitInstruction;


    public double getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(double speedLimit) {
        this.speedLimit = speedLimit;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, in the same order the Parcel constructor reads them.
        dest.writeDouble(speedLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
