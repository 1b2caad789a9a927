/*
 * A mutable bean for one review, with a getter and setter per field and no checks. Primitives
 * start at 0 and 0.0 and the rest at null, so an unset rating or price cannot be told apart from
 * an explicit zero. No range is enforced on the ratings or on the price.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import java.util.Date;

/**
 * A review of a restaurant sent by the user: four ratings, good and bad points, the context of the meal, its date and the price per person in euros.
 */
public class APIReview {

	private String objId;
	private int rating1;
	private int rating2;
	private int rating3;
	private int rating4;
	private String goodPoints;
	private String badPoints;
	private String contextLunch;
	private String contextParticipant;
	/**
	 * The setter keeps the very Date object it is given and the getter hands back that same
	 * object, so changing the Date afterwards changes the review too.
	 */
	private Date lunchDate;
	/**
	 * Held as a double, so a price may have cents, within the rounding limits of binary floating
	 * point.
	 */
	private double pricePerPerson;

	public APIReview() {
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(final String objId) {
		this.objId = objId;
	}

	public int getRating1() {
		return rating1;
	}

	public void setRating1(final int rating1) {
		this.rating1 = rating1;
	}

	public int getRating2() {
		return rating2;
	}

	public void setRating2(final int rating2) {
		this.rating2 = rating2;
	}

	public int getRating3() {
		return rating3;
	}

	public void setRating3(final int rating3) {
		this.rating3 = rating3;
	}

	public int getRating4() {
		return rating4;
	}

	public void setRating4(final int rating4) {
		this.rating4 = rating4;
	}

	public String getGoodPoints() {
		return goodPoints;
	}

	public void setGoodPoints(final String goodPoints) {
		this.goodPoints = goodPoints;
	}

	public String getBadPoints() {
		return badPoints;
	}

	public void setBadPoints(final String badPoints) {
		this.badPoints = badPoints;
	}

	public String getContextLunch() {
		return contextLunch;
	}

	public void setContextLunch(final String contextLunch) {
		this.contextLunch = contextLunch;
	}

	public String getContextParticipant() {
		return contextParticipant;
	}

	public void setContextParticipant(final String contextParticipant) {
		this.contextParticipant = contextParticipant;
	}

	public Date getLunchDate() {
		return lunchDate;
	}

	public void setLunchDate(final Date lunchDate) {
		this.lunchDate = lunchDate;
	}

	public double getPricePerPerson() {
		return pricePerPerson;
	}

	public void setPricePerPerson(final double pricePerPerson) {
		this.pricePerPerson = pricePerPerson;
	}
}
