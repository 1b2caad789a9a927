/*
 * A mutable bean that describes one vehicle as nine strings, year and distance included, with
 * resetData to clear its description and Parcelable support to pass it between components. The
 * Parcel constructor and writeToParcel must keep the same field order, and CREATOR builds
 * instances through that constructor.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vehicle of the user (or a vehicle specification of the catalogue): brand, range, model,
 * engine, year, fuel type and the distance driven per year with its unit.
 */
public class APIVehicle implements Parcelable {

	private String id;
	private String brand;
	private String range;
	private String model;
	private String engine;
	private String year;
	private String fuelType;
	/**
	 * Kept as a string next to its unit, so no conversion or number check happens here.
	 */
	private String distancePerYear;
	private String distanceUnit;

	public APIVehicle() {
	}

	/**
	 * Reads the nine strings in the order writeToParcel writes them, starting with id; a new field
	 * must go to the same position in both methods.
	 */
	protected APIVehicle(final Parcel in) {
		id = in.readString();
		brand = in.readString();
		range = in.readString();
		model = in.readString();
		engine = in.readString();
		year = in.readString();
		fuelType = in.readString();
		distancePerYear = in.readString();
		distanceUnit = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(final String brand) {
		this.brand = brand;
	}

	public String getRange() {
		return range;
	}

	public void setRange(final String range) {
		this.range = range;
	}

	public String getModel() {
		return model;
	}

	public void setModel(final String model) {
		this.model = model;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(final String engine) {
		this.engine = engine;
	}

	public String getYear() {
		return year;
	}

	public void setYear(final String year) {
		this.year = year;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(final String fuelType) {
		this.fuelType = fuelType;
	}

	public String getDistancePerYear() {
		return distancePerYear;
	}

	public void setDistancePerYear(final String distancePerYear) {
		this.distancePerYear = distancePerYear;
	}

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(final String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	/**
	 * Forgets the vehicle's description (not its id), for a new choice of brand.
	 */
	public void resetData() {
		// Clears all eight description fields but leaves id, so the object keeps its identity
		// while the description is chosen again; each of these getters returns null until its
		// setter is called anew.
		brand = null;
		range = null;
		model = null;
		engine = null;
		year = null;
		fuelType = null;
		distancePerYear = null;
		distanceUnit = null;
	}

	public static final Parcelable.Creator<APIVehicle> CREATOR = new Parcelable.Creator<APIVehicle>() {
		public APIVehicle createFromParcel(Parcel source) {
			return new APIVehicle(source);
		}

		public APIVehicle[] newArray(int size) {
			return new APIVehicle[size];
		}
	};

	@Override
	public int describeContents() {
		// Nothing here holds a file descriptor, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(id);
		dest.writeString(brand);
		dest.writeString(range);
		dest.writeString(model);
		dest.writeString(engine);
		dest.writeString(year);
		dest.writeString(fuelType);
		dest.writeString(distancePerYear);
		dest.writeString(distanceUnit);
	}
}
