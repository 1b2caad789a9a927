/*
 * Records how a location projects onto a segment: the original and projected locations, the
 * distance between them, and the distance of the projection from the segment start. compareTo
 * orders projections by distanceToSegment, so sorting puts the closest segment first. The class
 * parcels its five fields in a fixed order.
 */
package com.garvetor.android.mapmatching.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class SegmentProjection implements Comparable<SegmentProjection>, Parcelable {

	/**
	 * Distance from projected location to location
	 **/
	private double distanceToSegment;

	/**
	 * Projected Segment
	 */
	private Segment segment;

	/**
	 * Original location
	 */
	private Location location;

	/**
	 * Projected location
	 */
	private Location projectedLocation;

	/**
	 * The distance between the projection and the start of the segment
	 */
	private double projectedDistanceInSegment;

	public SegmentProjection() {
	}

	public double getDistanceToSegment() {
		return distanceToSegment;
	}

	public void setDistanceToSegment(double distanceToSegment) {
		this.distanceToSegment = distanceToSegment;
	}

	public Segment getSegment() {
		return segment;
	}

	public void setSegment(Segment segment) {
		this.segment = segment;
	}

	/**
	 * Requires a segment to be set; returns that segment's offset along the itinerary, which
	 * MapMatchingReport adds to projectedDistanceInSegment.
	 */
	public double getDistanceFromStartOfSegment() {
		return segment.getDistanceFromStart();
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Location getProjectedLocation() {
		return projectedLocation;
	}

	public void setProjectedLocation(Location projectedLocation) {
		this.projectedLocation = projectedLocation;
	}

	@Override
	public int compareTo(SegmentProjection another) {
		// A null argument yields -1, so non-null projections sort ahead of null ones;
		// Double.compare places NaN distances after all others.
		return (another == null) ? -1 : Double.compare(this.distanceToSegment, another.distanceToSegment);
	}

	public double getProjectedDistanceInSegment() {
		return projectedDistanceInSegment;
	}

	public void setProjectedDistanceInSegment(double projectedDistanceInSegment) {
		this.projectedDistanceInSegment = projectedDistanceInSegment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the private Parcel constructor; the segment is parceled with its
		// own fields through Segment.CREATOR.
		dest.writeDouble(this.distanceToSegment);
		dest.writeParcelable(this.segment, 0);
		dest.writeParcelable(this.location, 0);
		dest.writeParcelable(this.projectedLocation, 0);
		dest.writeDouble(this.projectedDistanceInSegment);
	}

	private SegmentProjection(Parcel in) {
		this.distanceToSegment = in.readDouble();
		this.segment = in.readParcelable(Segment.class.getClassLoader());
		this.location = in.readParcelable(Location.class.getClassLoader());
		this.projectedLocation = in.readParcelable(Location.class.getClassLoader());
		this.projectedDistanceInSegment = in.readDouble();
	}

	public static final Creator<SegmentProjection> CREATOR = new Creator<SegmentProjection>() {
		public SegmentProjection createFromParcel(Parcel source) {
			return new SegmentProjection(source);
		}

		public SegmentProjection[] newArray(int size) {
			return new SegmentProjection[size];
		}
	};
}
