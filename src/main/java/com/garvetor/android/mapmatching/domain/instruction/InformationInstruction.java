/*
 * Abstract layer that marks instructions as information: isInformation is final and returns true.
 * Each constructor forwards to the matching BaseInstruction form, so no extra data is read or
 * written.
 */
package com.garvetor.android.mapmatching.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InformationInstruction extends BaseInstruction implements Parcelable{

    public InformationInstruction(){
        super();
    }

    public InformationInstruction(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public InformationInstruction(JSONArray jsonArray) throws JSONException {
        super(jsonArray);
    }

    public InformationInstruction(Parcel in) {
        super(in);
    }

    @Override
    public final boolean isInformation(){
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
