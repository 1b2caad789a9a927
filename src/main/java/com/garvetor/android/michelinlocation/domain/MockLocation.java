/*
 * Mutable value object for one trace point. TraceParser fills it field by field, and it can travel
 * through a Parcel.
 */
package com.garvetor.android.michelinlocation.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a mock trace, with the names the trace files use for its values.
 */
public class MockLocation implements Parcelable {

	/**
	 * All fields default to 0, so a key missing from a trace's dict leaves that value at 0.
	 */
	public double latitude;
	public double longitude;
	public double horizontalAccuracy;
	public double speed;
	public double course;

	public MockLocation() {
	}

	/**
	 * Reads latitude, longitude, horizontalAccuracy, speed and course in the order writeToParcel
	 * writes them. A new field must take the same position in both methods.
	 */
	protected MockLocation(final Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		horizontalAccuracy = in.readDouble();
		speed = in.readDouble();
		course = in.readDouble();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeDouble(horizontalAccuracy);
		dest.writeDouble(speed);
		dest.writeDouble(course);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<MockLocation> CREATOR = new Creator<MockLocation>() {
		@Override
		public MockLocation createFromParcel(final Parcel in) {
			return new MockLocation(in);
		}

		@Override
		public MockLocation[] newArray(final int size) {
			return new MockLocation[size];
		}
	};
}
