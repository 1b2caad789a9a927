/*
 * Adds hotel details to a favorite point of interest: its own poi, product and adn ids, contact
 * email and phone, and a hotel flag. In a parcel these six values follow the base
 * point-of-interest fields. Both writeToParcel and readFromParcel call super first, then handle
 * them in the same order. It reports the type tag "HOTEL" and keeps the favorite key inherited
 * from the point-of-interest class.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

public class APIFavoriteHotel extends APIFavoritePOI {
	
	/**
	 * These fields have no initializers on purpose. The parcel constructor fills them through the
	 * overridden readFromParcel during the super call, and an initializer would run after that and
	 * overwrite them.
	 */
	private String poiId;
	private String productId;
	private String adnId;
	private String email;
	private String phoneNumber;
	private Boolean isHotel;

	public APIFavoriteHotel(){
		super();
	}
	
	public APIFavoriteHotel(final Parcel in){
		// The base constructor dispatches to this class's readFromParcel, so the hotel fields are
		// restored here as well.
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
	public Boolean IsHotel() {
		return isHotel;
	}

	public void setIsHotel(final Boolean isHotel) {
		this.isHotel = isHotel;
	}

	/* Parcelable Implementation */
	public static final Parcelable.Creator<APIFavoriteHotel> CREATOR = new Parcelable.Creator<APIFavoriteHotel>() {
		public APIFavoriteHotel createFromParcel(Parcel source) {
			return new APIFavoriteHotel(source);
		}

		public APIFavoriteHotel[] newArray(int size) {
			return new APIFavoriteHotel[size];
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
		// isHotel is unboxed here, so it must be set before writing; true is written as 1 and
		// false as 0.
		dest.writeByte((byte) (this.isHotel ? 1 : 0));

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
		this.isHotel = in.readByte() == 1;

	}
	/** {@inheritDoc} */
	@Override
	public String getFavoriteType() {
		return "HOTEL";
	}
}
