/*
 * Parcelable value holder for one pub of the configuration, identified only by its three-letter
 * language code. Equality and hashing use nothing else, so lists and hash sets treat two pubs of
 * the same language as one. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.telsavel.android.michelintraffic.pub.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One pub of the configuration: its language (ISO 639-2), image name prefix, target url, the
 * resolutions offered, expiration date and display frequency. Two pubs are equal when their
 * languages are, so a list can be searched by language.
 */
public class APIPub implements Parcelable {

	/**
	 * This is final and the only identity field; it may be null, and a null language equals only
	 * another null language.
	 */
	private final String langISO3;
	private String imagePath;
	private String targetUrl;
	/**
	 * The list starts empty so that CREATOR can fill it in place with readStringList.
	 */
	private List<String> resolutions = new ArrayList<String>();
	private String expirationDate;
	/**
	 * The value stays 1 unless setDisplayFrequency is called.
	 */
	private int displayFrequency = 1;

	public APIPub(String langISO3) {
		this.langISO3 = langISO3;
	}

	public String getLangISO3() {
		return langISO3;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public List<String> getResolutions() {
		return resolutions;
	}

	public void setResolutions(List<String> resolutions) {
		this.resolutions = resolutions;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	public int getDisplayFrequency() {
		return displayFrequency;
	}

	public void setDisplayFrequency(int displayFrequency) {
		this.displayFrequency = displayFrequency;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof APIPub)) {
			return false;
		}
		String other = ((APIPub) o).langISO3;
		// The comparison tolerates null, and no other field counts: two pubs for "fre" with
		// different target urls are equal.
		return langISO3 == null ? other == null : langISO3.equals(other);
	}

	@Override
	public int hashCode() {
		return langISO3 == null ? 0 : langISO3.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here is the parcel layout; createFromParcel reads the same six values in
		// exactly this order.
		dest.writeString(langISO3);
		dest.writeString(imagePath);
		dest.writeString(targetUrl);
		dest.writeStringList(resolutions);
		dest.writeString(expirationDate);
		dest.writeInt(displayFrequency);
	}

	public static final Parcelable.Creator<APIPub> CREATOR = new Parcelable.Creator<APIPub>() {
		@Override
		public APIPub createFromParcel(Parcel in) {
			APIPub pub = new APIPub(in.readString());
			pub.imagePath = in.readString();
			pub.targetUrl = in.readString();
			// This fills the list made by the field initializer rather than assigning a new one.
			in.readStringList(pub.resolutions);
			pub.expirationDate = in.readString();
			pub.displayFrequency = in.readInt();
			return pub;
		}

		@Override
		public APIPub[] newArray(int size) {
			return new APIPub[size];
		}
	};
}
