/*
 * An immutable value of four strings, set once in the constructor with no setters, so it can be
 * shared freely once built; as a Parcelable it crosses component bounds through CREATOR and
 * writeToParcel, which must agree on field order.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a restaurant: its URL, its thumbnail's URL and its moderation date and state.
 */
public class APIMedia implements Parcelable {

	private final String url;
	private final String thumb;
	private final String moderationDate;
	private final String moderationState;

	public APIMedia(final String url, final String thumb, final String moderationDate, final String moderationState) {
		this.url = url;
		this.thumb = thumb;
		this.moderationDate = moderationDate;
		this.moderationState = moderationState;
	}

	public String getUrl() {
		return url;
	}

	public String getThumb() {
		return thumb;
	}

	public String getModerationDate() {
		return moderationDate;
	}

	public String getModerationState() {
		return moderationState;
	}

	public static final Parcelable.Creator<APIMedia> CREATOR = new Parcelable.Creator<APIMedia>() {
		public APIMedia createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the four reads fill url, thumb,
			// moderationDate and moderationState in the order writeToParcel writes them; changing
			// either side's order swaps values silently.
			return new APIMedia(source.readString(), source.readString(), source.readString(), source.readString());
		}

		public APIMedia[] newArray(int size) {
			return new APIMedia[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors in the content.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(url);
		dest.writeString(thumb);
		dest.writeString(moderationDate);
		dest.writeString(moderationState);
	}
}
