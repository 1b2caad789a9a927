/*
 * Keeps a tyre set's two ids and its specifications in a name-to-value map, formats them into one
 * readable line and carries everything as a Parcelable. setSpec stores a value under whatever name
 * it is given, and SPECS lists the names that toString reads.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A set of tyres of one of the user's vehicles, with its specifications by name ({@link #SPECS}).
 */
public class APITyreSet implements Parcelable {

	/** The specifications of a tyre set: width, aspect ratio, rim diameter, load index, speed rating, number of tyres. */
	public static final String[] SPECS = {"width", "aspectRatio", "diameter", "loadIndex", "speedRating", "number"};

	private String id;
	private String vehicleId;
	/**
	 * Any name is accepted; a later setSpec with the same name replaces the earlier value.
	 */
	private final HashMap<String, String> specs = new HashMap<String, String>();

	public APITyreSet() {
	}

	protected APITyreSet(final Parcel in) {
		id = in.readString();
		vehicleId = in.readString();
		// readMap fills this existing map with the entries writeMap wrote, right after the two
		// ids, matching the order in writeToParcel.
		in.readMap(specs, String.class.getClassLoader());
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

	public String getSpec(final String name) {
		return specs.get(name);
	}

	public void setSpec(final String name, final String value) {
		specs.put(name, value);
	}

	/**
	 * @return the tyre set as the user reads it, e.g. "205/55 R16 91V x4".
	 */
	@Override
	public String toString() {
		// With width 205, aspectRatio 55, diameter 16, loadIndex 91, speedRating V and number 4,
		// this gives "205/55 R16 91V x4"; load index and speed rating are joined without a space.
		return specs.get("width") + "/" + specs.get("aspectRatio") + " R" + specs.get("diameter") + " " + specs.get("loadIndex")
				+ specs.get("speedRating") + " x" + specs.get("number");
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
		dest.writeMap(specs);
	}
}
