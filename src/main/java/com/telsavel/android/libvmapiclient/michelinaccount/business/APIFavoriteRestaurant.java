/*
 * Adds restaurant details to a favorite point of interest: its own poi, product and adn ids,
 * contact email and phone, and the isInRedGuide flag. In a parcel these six values follow the base
 * point-of-interest fields. Both writeToParcel and readFromParcel go to super first and keep the
 * same order. It reports the type tag "RESTAURANT" and keeps the inherited favorite key.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

public class APIFavoriteRestaurant extends APIFavoritePOI {
	
	/**
	 * These fields are left without initializers because the parcel constructor fills them through
	 * the overridden readFromParcel. An initializer would run after that and overwrite them.
	 */
	private String poiId;
	private String productId;
	private String adnId;
	private String email;
	private String phoneNumber;
	private Boolean isInRedGuide;

	public APIFavoriteRestaurant(){
		super();
	}
	
	public APIFavoriteRestaurant(final Parcel in){
		super(in);
	}

	public String getAdnId() {
		return adnId;
	}

	public void setAdnId(final String adnId) {
		this.adnId = adnId;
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
	/**
	 * Null until set. After a parcel read it is always true or false, since readFromParcel
	 * compares the stored byte with 1.
	 */
	public Boolean isInRedGuide() {
		return isInRedGuide;
	}

	public void setIsInRedGuide(final Boolean isInRedGuide) {
		this.isInRedGuide = isInRedGuide;
	}

	/* Parcelable Implementation */
	public static final Parcelable.Creator<APIFavoriteRestaurant> CREATOR = new Parcelable.Creator<APIFavoriteRestaurant>() {
		public APIFavoriteRestaurant createFromParcel(Parcel source) {
			return new APIFavoriteRestaurant(source);
		}

		public APIFavoriteRestaurant[] newArray(int size) {
			return new APIFavoriteRestaurant[size];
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
		dest.writeString(this.adnId);
		dest.writeString(this.email);
		dest.writeString(this.phoneNumber);
		// isInRedGuide is unboxed here and must be non-null; it is written as 1 for true and 0 for
		// false.
		dest.writeByte((byte) (this.isInRedGuide ? 1 : 0));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void readFromParcel(final Parcel in) {
		super.readFromParcel(in);
		this.poiId = in.readString();
		this.productId = in.readString();
		this.adnId = in.readString();
		this.email = in.readString();
		this.phoneNumber = in.readString();
		this.isInRedGuide = in.readByte() == 1;

	}
	/** {@inheritDoc} */
	@Override
	public String getFavoriteType() {
		return "RESTAURANT";
	}
}
