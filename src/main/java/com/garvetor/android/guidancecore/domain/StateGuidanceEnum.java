/*
 * Lists the guidance lifecycle states and makes them Parcelable by writing each constant's
 * ordinal, which CREATOR uses to index values() when reading, so the constant order is part of the
 * parcel format.
 */
package com.garvetor.android.guidancecore.domain;

import android.os.Parcel;
import android.os.Parcelable;

public enum StateGuidanceEnum implements Parcelable {

	STARTING, STARTED, FINISHED, OUT_OF_ROAD;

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
	 * {@link Creator} to retrieve StateGuidanceEnum instance from {@link Parcel}.
	 */
	public static final Parcelable.Creator<StateGuidanceEnum> CREATOR = new Parcelable.Creator<StateGuidanceEnum>() {
		/**
		 * {@inheritDoc}
		 */
		@Override
		public StateGuidanceEnum createFromParcel(final Parcel source) {
			// An int outside 0..3 throws ArrayIndexOutOfBoundsException.
			return StateGuidanceEnum.values()[source.readInt()];
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public StateGuidanceEnum[] newArray(final int size) {
			return new StateGuidanceEnum[size];
		}
	};
}
