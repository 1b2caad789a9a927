/*
 * Holds a picture id and an optional text message for a vigilance alert. It is built from a JSON
 * array or rebuilt from a Parcel, and CREATOR lets Android do the latter. writeToParcel and the
 * Parcel constructor both use the same int-then-string order.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

public class VigilanceMessage implements Parcelable{
	private static final String NULL_AS_STRING = "null";
	private static final int INDEX_MESSAGE    = 1;
	private static final int INDEX_PICTOLD = 0;
	
	private final int pictold;
	private String message;
	
	public static final Parcelable.Creator<VigilanceMessage> CREATOR = new Parcelable.Creator<VigilanceMessage>() {
		public VigilanceMessage createFromParcel(Parcel in) {
			return new VigilanceMessage(in);
		}

		public VigilanceMessage[] newArray(int size) {
			return new VigilanceMessage[size];
		}
	};
	
	public VigilanceMessage(final JSONArray json) throws JSONException {
		this.pictold = json.getInt(INDEX_PICTOLD);
		// optString returns an empty string when the slot is missing, and a JSON null arrives as
		// the text null. The next check turns that text, in any letter case, into a real null.
		this.message = json.optString(INDEX_MESSAGE);
		if(this.message.equalsIgnoreCase(NULL_AS_STRING))
			this.message = null;
	}
	
	public VigilanceMessage(Parcel in) {
		// Must read in the same order writeToParcel writes: int first, then string.
		this.pictold = in.readInt();
		this.message = in.readString();
	}
	
	public int getPictold() {
		return this.pictold;
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public String getContentDescription() {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.pictold);
		dest.writeString(this.message);
	}

	@Override
	public String toString() {
		return "VigilanceMessage [pictold=" + pictold + ", message=" + message
				+ "]";
	}
	
	
}
