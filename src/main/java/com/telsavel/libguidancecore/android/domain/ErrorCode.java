/*
 * Status codes that can be passed through a Parcel, where each one is encoded as the constant's
 * ordinal.
 */
package com.telsavel.libguidancecore.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum ErrorCode implements Parcelable {
    SUCCESS, ERROR, CANCEL, NOCONECTIVITY, CONECTIVITY;

    public static final Parcelable.Creator<ErrorCode> CREATOR = new Parcelable.Creator<ErrorCode>() {
                          public ErrorCode createFromParcel(Parcel in) {
                              // Decodes by ordinal, so inserting or reordering constants changes
                              // which value a parcelled int maps to; an out-of-range int throws
                              // ArrayIndexOutOfBoundsException.
                              return ErrorCode.values()[in.readInt()];
                          }
                          public ErrorCode[] newArray(int size) {
                              return new ErrorCode[size];
                          }
                      };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }                      
}
