/*
 * Holds one point-of-interest search result: ids, name, type, country, city, address, postcode,
 * cooking_lib, three counts, a rating and a price range, plus optional adn and product ids. The
 * public constructor starts the numeric fields at -1 and the two optional ids at empty strings.
 * The parcel constructor skips those defaults and takes every value from the parcel. writeToParcel
 * and readFromParcel share one fixed layout: nine strings, three ints, three floats, then the two
 * optional ids. A change to one side must be mirrored on the other.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents a poi result.
 */
public class APIPoi implements Parcelable {
	
	private String poi_id;
	private String resgr_id;
	private String name;
	private String type;
	private String country;
	private String city;
	private String address;
	private String postcode;
	private String cooking_lib;

	/**
	 * With the no-arg constructor these six numeric fields hold -1 until a setter runs, so -1 can
	 * mean the value was never given. A parcel read replaces them with whatever was written.
	 */
	private int bib;
	private int stars;
	private int nb_reviews;
	private float avg_rating;
	private float min_price;
	private float max_price;
	
	/**
	 * These are empty strings, not null, after the no-arg constructor; a parcelled instance can
	 * hold null here if null was written.
	 */
	private String adnId;
	private String productId;
	
	
	public APIPoi(){
		super();
		min_price = -1f;
		max_price = -1f;
		avg_rating = -1f;
		nb_reviews = -1;
		bib = -1;
		stars = -1;
		adnId = "";
		productId = "";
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

	/**
	 * Creates a APIPoi from parcel
	 * @param in
	 */
	private APIPoi(final Parcel in){
		// Private, so only CREATOR builds from a parcel. The no-arg defaults do not run here, so
		// adnId and productId take the values read from the parcel.
		this.readFromParcel(in);
	}
	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(final String poiId) {
		this.poi_id = poiId;
	}

	public String getResgr_id() {
		return resgr_id;
	}

	public void setResgr_id(final String resgrId) {
		this.resgr_id = resgrId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(final String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(final String address) {
		this.address = address;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(final String postcode) {
		this.postcode = postcode;
	}

	public String getCooking_lib() {
		return cooking_lib;
	}

	public void setCooking_lib(final String cookingLib) {
		this.cooking_lib = cookingLib;
	}

	public int getStars() {
		return stars;
	}

	public void setStars(final int stars) {
		this.stars = stars;
	}

	public int getBib() {
		return bib;
	}

	public void setBib(final int bib) {
		this.bib = bib;
	}

	public float getAvg_rating() {
		return avg_rating;
	}

	public void setAvg_rating(final float avgRating) {
		this.avg_rating = avgRating;
	}

	public int getNb_reviews() {
		return nb_reviews;
	}

	public void setNb_reviews(final int nbReviews) {
		this.nb_reviews = nbReviews;
	}

	public float getMin_price() {
		return min_price;
	}

	public void setMin_price(final float minPrice) {
		this.min_price = minPrice;
	}

	public float getMax_price() {
		return max_price;
	}

	public void setMax_price(final float maxPrice) {
		this.max_price = maxPrice;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Write order must match readFromParcel: nine strings, then bib, stars, nb_reviews as
		// ints, then avg_rating, min_price, max_price as floats, then adnId and productId.
		dest.writeString(poi_id);
		dest.writeString(resgr_id);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(country);
		dest.writeString(city);
		dest.writeString(address);
		dest.writeString(postcode);
		dest.writeString(cooking_lib);
		dest.writeInt(bib);
		dest.writeInt(stars);
		dest.writeInt(nb_reviews);
		dest.writeFloat(avg_rating);
		dest.writeFloat(min_price);
		dest.writeFloat(max_price);
		// These two are written last so readOptionalValues can read them right after max_price.
		dest.writeString(adnId);
		dest.writeString(productId);

	}

	/**
	 * Reads the poi fields from parcel, in the order written by writeToParcel.
	 */
	protected void readFromParcel(final Parcel in) {
		// Each read must match its write in type and position; a single mismatch shifts every
		// value that follows.
		poi_id = in.readString();
		resgr_id = in.readString();
		name = in.readString();
		type = in.readString();
		country = in.readString();
		city = in.readString();
		address = in.readString();
		postcode = in.readString();
		cooking_lib = in.readString();
		bib = in.readInt();
		stars = in.readInt();
		nb_reviews = in.readInt();
		avg_rating = in.readFloat();
		min_price = in.readFloat();
		max_price = in.readFloat();
		
		// Reads adnId and productId, which follow max_price in the parcel.
		this.readOptionalValues(in);
	}
	
	// Optional values are parcelled after max_price.
	private void readOptionalValues(final Parcel in){
		adnId = in.readString();
		productId = in.readString();
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Joins poi_id, type, country, city, address and postcode with " / ", leaving out name,
		// counts, rating and prices. Null fields print as "null": for poi_id "7", type "hotel" and
		// the rest null, it gives "id: 7 / hotel / null / null / null / null".
		final StringBuilder sb = new StringBuilder();
		sb.append("id: ").append(this.poi_id);
		sb.append(" / ");
		sb.append(this.type);
		sb.append(" / ");
		sb.append(this.country);
		sb.append(" / ");
		sb.append(this.city);
		sb.append(" / ");
		sb.append(this.address);
		sb.append(" / ");
		sb.append(this.postcode);

		return sb.toString();
	}

	/* Parcelable Implementation */
	public static final Parcelable.Creator<APIPoi> CREATOR = new Parcelable.Creator<APIPoi>() {
		@Override
		public APIPoi createFromParcel(Parcel in) {
			return new APIPoi(in);
		}

		@Override
		public APIPoi[] newArray(int size) {
			return new APIPoi[size];
		}
	};

}
