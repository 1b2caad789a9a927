/*
 * Enumerates outcome codes and makes them Parcelable by writing each constant's ordinal. CREATOR
 * reads that int back and indexes values(), so reordering or inserting constants changes how
 * already written parcels decode.
 */
package com.garvetor.android.guidancecore.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum ErrorCode implements Parcelable {
	SUCCESS, ERROR, CANCEL, NOCONECTIVITY, CONECTIVITY;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(ordinal());
	}

	/**
	 * {@link Creator} to retrieve ErrorCode instance from {@link Parcel}.
	 */
	public static final Parcelable.Creator<ErrorCode> CREATOR = new Parcelable.Creator<ErrorCode>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public ErrorCode createFromParcel(final Parcel source) {
			// An int outside 0..4 throws ArrayIndexOutOfBoundsException.
			return ErrorCode.values()[source.readInt()];
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public ErrorCode[] newArray(final int size) {
			return new ErrorCode[size];
		}
	};
}
