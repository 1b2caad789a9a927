/*
 * Holds the display data for one upcoming traffic event, and can be written to and rebuilt from a
 * Parcel. The constructor takes its text and pictogram from a traffic event instruction and its
 * matching traffic event. The remaining distance is stored as a raw number and is only formatted
 * for the default locale when getRemaineDistance is called.
 */
package com.garvetor.android.roamingui.viewmodel;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.garvetor.android.alert.domain.TrafficEvent;
import com.garvetor.android.catalogui.util.LocaleUtils;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;

import java.util.Locale;

public class ComingEventViewModel implements Parcelable {

	public Bitmap pictoId;
	public String name;
	public String roadName;
	private double remainingDistance;
	public String description;
	public String direction;
	public String position;
	public String length;

	public ComingEventViewModel(TrafficEventInstruction trafficEventInstruction, TrafficEvent trafficEvent,
			double distanceTraveled) {
		this.pictoId = trafficEvent.getPicto();
		this.name = trafficEvent.getWording();
		this.roadName = trafficEventInstruction.getEventRoadName();
		this.description = trafficEventInstruction.getEventDescription();
		this.direction = trafficEventInstruction.getEventDirection();
		this.position = trafficEventInstruction.getEventPosition();
		this.length = trafficEventInstruction.getEventLength();
		// Distance left before the event's action starts, e.g. action start 1200 minus 450
		// traveled gives 750; it goes negative once the distance traveled passes the start.
		this.remainingDistance = trafficEventInstruction.getActionStartDist() - distanceTraveled;
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them, since a Parcel has no
	 * field names; changing the order on one side only would misread every later field.
	 */
	private ComingEventViewModel(Parcel data) {
		pictoId = data.readParcelable(Bitmap.class.getClassLoader());
		name = data.readString();
		roadName = data.readString();
		remainingDistance = data.readDouble();
		description = data.readString();
		direction = data.readString();
		position = data.readString();
		length = data.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the private Parcel constructor.
		dest.writeParcelable(pictoId, flags);
		dest.writeString(name);
		dest.writeString(roadName);
		dest.writeDouble(remainingDistance);
		dest.writeString(description);
		dest.writeString(direction);
		dest.writeString(position);
		dest.writeString(length);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances, and arrays of them, from a Parcel.
	 */
	public static final Parcelable.Creator<ComingEventViewModel> CREATOR = new Parcelable.Creator<ComingEventViewModel>() {

		@Override
		public ComingEventViewModel createFromParcel(Parcel source) {
			return new ComingEventViewModel(source);
		}

		@Override
		public ComingEventViewModel[] newArray(int size) {
			return new ComingEventViewModel[size];
		}
	};

	/**
	 * Formatted with the locale current at call time, so the same model can show different text
	 * after a locale change.
	 */
	public SpannableString getRemaineDistance() {
		return LocaleUtils.getDisplayForDistance(Locale.getDefault(), remainingDistance, 0.5f);
	}
}
