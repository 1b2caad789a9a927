/*
 * Guidance states that cross Android component or process boundaries as Parcelables, each written
 * as its ordinal int and read back by indexing values(), so the declaration order of the constants
 * is the wire format.
 */
package com.telsavel.libguidancecore.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Guidance state possibilities
 */
public enum StateGuidanceEnum implements Parcelable
{
	/**
	 * Order matters: FINISHED travels as 2, so inserting or reordering constants changes what
	 * existing parcels decode to.
	 */
	STARTING, STARTED, FINISHED, OUT_OF_ROAD;

	public static final Parcelable.Creator<StateGuidanceEnum> CREATOR = new Creator<StateGuidanceEnum>()
	{
		public StateGuidanceEnum createFromParcel(final Parcel source)
		{
			// An int outside 0..3 throws ArrayIndexOutOfBoundsException here.
			return StateGuidanceEnum.values()[source.readInt()];
		}

		public StateGuidanceEnum[] newArray(final int size)
		{
			return new StateGuidanceEnum[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeInt(this.ordinal());
	}

}
