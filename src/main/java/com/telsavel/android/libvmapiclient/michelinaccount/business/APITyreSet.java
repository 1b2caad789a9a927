package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A set of tyres of one of the user's vehicles.
 */
public class APITyreSet implements Parcelable {

	private String id;
	private String vehicleId;

	public APITyreSet() {
	}

	protected APITyreSet(final Parcel in) {
		id = in.readString();
		vehicleId = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(final String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public static final Parcelable.Creator<APITyreSet> CREATOR = new Parcelable.Creator<APITyreSet>() {
		public APITyreSet createFromParcel(Parcel source) {
			return new APITyreSet(source);
		}

		public APITyreSet[] newArray(int size) {
			return new APITyreSet[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(id);
		dest.writeString(vehicleId);
	}
}
