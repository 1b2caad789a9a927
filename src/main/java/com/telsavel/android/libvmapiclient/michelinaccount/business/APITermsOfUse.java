/*
 * Pairs a terms version number with the page address and carries both as a Parcelable; there are
 * no setters, so both values are fixed once the object is built.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A version of the terms of use and the address of its page.
 */
public class APITermsOfUse implements Parcelable {

	private int version;
	private String url;

	public APITermsOfUse(final int version, final String url) {
		this.version = version;
		this.url = url;
	}

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public static final Parcelable.Creator<APITermsOfUse> CREATOR = new Parcelable.Creator<APITermsOfUse>() {
		public APITermsOfUse createFromParcel(Parcel source) {
			// Reads the int before the string, as writeToParcel writes them; arguments are
			// evaluated left to right.
			return new APITermsOfUse(source.readInt(), source.readString());
		}

		public APITermsOfUse[] newArray(int size) {
			return new APITermsOfUse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(version);
		dest.writeString(url);
	}
}
