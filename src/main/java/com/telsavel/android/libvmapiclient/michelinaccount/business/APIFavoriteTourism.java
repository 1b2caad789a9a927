/*
 * Adds tourism details to a favorite point of interest: its own poi and product ids, contact email
 * and phone, and a tourism flag. Unlike the hotel and restaurant variants, it has no adn id. The
 * five extra values are parcelled after the base fields, in the same order on write and read, and
 * the type tag is "TOURISM".
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

public class APIFavoriteTourism extends APIFavoritePOI {
	
	/**
	 * No initializers here: the super(in) call restores these through the overridden
	 * readFromParcel, and initializers would run afterwards and clear them.
	 */
	private String poiId;
	private String productId;
	private String email;
	private String phoneNumber;
	private Boolean isTourism;

	public APIFavoriteTourism(){
		super();
	}
	
	public APIFavoriteTourism(final Parcel in){
		super(in);
	}




	public String getProductId() {
		return productId;
	}

	public void setProductId(final String productId) {
		this.productId = productId;
	}

	@Override
	public void setPoiId(final String poiId) {
		this.poiId = poiId;
	}

	@Override
	public String getPoiId() {
		return poiId;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setEmail(final String email){
		this.email = email;
	}

	public void setPhoneNumber(final String phoneNumber){
		this.phoneNumber = phoneNumber;
	}
	public Boolean IsTourism() {
		return isTourism;
	}

	public void setIsTourism(final Boolean isTourism) {
		this.isTourism = isTourism;
	}

	/* Parcelable Implementation */
	public static final Parcelable.Creator<APIFavoriteTourism> CREATOR = new Parcelable.Creator<APIFavoriteTourism>() {
		public APIFavoriteTourism createFromParcel(Parcel source) {
			return new APIFavoriteTourism(source);
		}

		public APIFavoriteTourism[] newArray(int size) {
			return new APIFavoriteTourism[size];
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.poiId);
		dest.writeString(this.productId);
		dest.writeString(this.email);
		dest.writeString(this.phoneNumber);
		// isTourism is unboxed, so it must be set before writing. The byte is 1 for true and 0
		// otherwise, and it reads back as true only when it equals 1.
		dest.writeByte((byte) (this.isTourism ? 1 : 0));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
		this.poiId = in.readString();
		this.productId = in.readString();
		this.email = in.readString();
		this.phoneNumber = in.readString();
		this.isTourism = in.readByte() == 1;

	}
	/** {@inheritDoc} */
	@Override
	public String getFavoriteType() {
		return "TOURISM";
	}
}
