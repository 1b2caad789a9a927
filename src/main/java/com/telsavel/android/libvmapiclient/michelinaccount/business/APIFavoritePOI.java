package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A favorite point of interest with its location.
 */
public class APIFavoritePOI extends APIFavoriteItem {
	
	/**
	 * Besides being parcelled, location supplies the JSON whenever no stored JSON string is set.
	 */
	private APIFavoriteLocation location;;

	public APIFavoritePOI(){
		super();
	}
	
	/**
	 * Creates a APIFavoritePOI from parcel
	 * @param in
	 */
	public APIFavoritePOI(final Parcel in){
		// readFromParcel can be overridden, so a subclass's override runs here instead of this
		// one.
		this.readFromParcel(in);
	}

	/**
	 * @return the location
	 */
	public APIFavoriteLocation getLocation() {
		return location;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(final APIFavoriteLocation location) {
		this.location = location;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match readFromParcel: location first, then the JSON string, the item
		// id and the name.
		dest.writeParcelable(location, flags);
		// Writes getJsonString(), so a null or empty stored JSON is parcelled as the location's
		// JSON.
		dest.writeString(getJsonString());
		dest.writeString(getItemId());
		dest.writeString(getName());
	}

	@Override
	public void readFromParcel(Parcel in) {
		location = in.readParcelable(APIFavoriteLocation.class.getClassLoader());
		setJsonString(in.readString());
		setItemId(in.readString());
		setName(in.readString());
	}
	
	public static final Parcelable.Creator<APIFavoritePOI> CREATOR = new Parcelable.Creator<APIFavoritePOI>() {
		@Override
		public APIFavoritePOI createFromParcel(Parcel source) {
			return new APIFavoritePOI(source);
		}

		@Override
		public APIFavoritePOI[] newArray(int size) {
			return new APIFavoritePOI[size];
		}
	};

	@Override
	public String getFavoriteType() {
		return "ADDR";
	}
	
	/* (non-Javadoc)
	 * @see com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem#getJsonString()
	 */
	@Override
	public String getJsonString() {
		String str = super.getJsonString();
		// Null or empty stored JSON falls back to the location's JSON. location must then be
		// non-null.
		if(str == null || str.equals("")){
			str = location.getJsonString();
		}
		return str;
	}
	
	/* (non-Javadoc)
	 * @see com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem#getMMAFavoriteKey()
	 */
	@Override
	public String getMMAFavoriteKey() {
		return "favAd";
	}

}
