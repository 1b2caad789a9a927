/*
 * Models a straight piece of itinerary between two locations, with its length, its offset from the
 * itinerary start, its index in a list and a projection position. The length comes either from the
 * itinerary points' cumulative distances or from the geodesic distance between two locations.
 * getBearing and getDegreeFromStartLocationToEndLocation derive direction from the raw latitude
 * and longitude differences. The class parcels all six fields in a fixed order.
 */
package com.garvetor.android.mapmatching.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.MapMatchingReport.ProjectionPosition;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

/**
 * A segment between a start location (P1) and an end location (P2).
 * 
 */
public class Segment implements Parcelable {

	private static final long serialVersionUID = -6426145503831391560L;

	private Location startLocation;

	private Location endLocation;

	private double length;

	/**
	 * Offset of the segment start along the itinerary; SegmentProjection exposes it so
	 * MapMatchingReport can add it to the in-segment distance.
	 */
	private double distanceFromStart;

	private int index;

	/**
	 * Set by callers through setProjectionPosition; it takes part in equals and hashCode.
	 */
	private ProjectionPosition projectionPosition;

	public Segment() {
	}

	public Segment(APIItineraryPoint startPoint, APIItineraryPoint endPoint) {
		// The provider string only labels these computed locations.
		startLocation = new Location("com.garvetor.android.android.corelocation_for_computation");
		endLocation = new Location("com.garvetor.android.android.corelocation_for_computation");
		startLocation.setLatitude(startPoint.getLatitude());
		startLocation.setLongitude(startPoint.getLongitude());
		endLocation.setLatitude(endPoint.getLatitude());
		endLocation.setLongitude(endPoint.getLongitude());

		// The absolute value makes point order irrelevant: cumulative distances of 500 and 620
		// give a length of 120 either way.
		length = Math.abs(endPoint.getDistAtCoord() - startPoint.getDistAtCoord());
	}

	public Segment(Location startLocation, Location endLocation) {
		this.startLocation = startLocation;
		this.endLocation = endLocation;
		length = calculcateLenght();
	}

	public Segment(APIItineraryPoint startPoint, APIItineraryPoint endPoint, double distanceFromStart) {
		this(startPoint, endPoint);
		// Chains to the point constructor for the locations and length, then records the offset.
		this.distanceFromStart = distanceFromStart;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/***
	 * @return the projectionPosition
	 */
	public ProjectionPosition getProjectionPosition() {
		return projectionPosition;
	}

	/***
	 * @param projectionPosition
	 *            the projectionPosition to set
	 */
	public void setProjectionPosition(ProjectionPosition projectionPosition) {
		this.projectionPosition = projectionPosition;
	}

	/**
	 * @return the distanceFromStart
	 */
	public double getDistanceFromStart() {
		return distanceFromStart;
	}

	/**
	 * @param distanceFromStart
	 *            the distanceFromStart to set
	 */
	public void setDistanceFromStart(double distanceFromStart) {
		this.distanceFromStart = distanceFromStart;
	}

	/**
	 * Uses Location.distanceBetween, whose first result entry is the distance in meters; the other
	 * two slots receive bearings and are ignored.
	 */
	private double calculcateLenght() {
		float[] results = new float[3];
		Location.distanceBetween(startLocation.getLatitude(), startLocation.getLongitude(), endLocation.getLatitude(), endLocation.getLongitude(), results);
		return results[0];
	}

	/**
	 * P1 equals P2
	 * 
	 * @return true if it is a point
	 */
	public boolean isPoint() {
		// Uses exact double comparison, so nearly identical coordinates still count as two
		// distinct points.
		return (startLocation.getLatitude() == endLocation.getLatitude() && startLocation.getLongitude() == endLocation.getLongitude());
	}

	/**
	 * 
	 * @return the P1
	 */
	public Location getStartLocation() {
		return startLocation;
	}

	/**
	 * Set the P1
	 * 
	 * @param startLocation
	 *            the startLocation to set
	 */
	public void setStartLocation(Location startLocation) {
		this.startLocation = startLocation;
	}

	/**
	 * 
	 * @return the length
	 */
	public double getLength() {
		return length;
	}

	/**
	 * Set the length
	 * 
	 * @param length
	 *            the length to set
	 */
	public void setLength(double length) {
		this.length = length;
	}

	/**
	 * 
	 * @return the P2
	 */
	public Location getEndLocation() {
		return endLocation;
	}

	/**
	 * Set the P2
	 * 
	 * @param endLocation
	 *            the endLocation to set
	 */
	public void setEndLocation(Location endLocation) {
		this.endLocation = endLocation;
	}

	/**
	 * The index of the segment in a list of segments
	 * 
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * The index of the segment in a list
	 * 
	 * @param index
	 *            the index to set
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Uses every field, including mutable ones, so changing a segment after putting it in a
	 * hash-based collection changes its hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(distanceFromStart);
		result = prime * result + (int) (temp ^ temp >>> 32);
		result = prime * result + (endLocation == null ? 0 : endLocation.hashCode());
		result = prime * result + index;
		temp = Double.doubleToLongBits(length);
		result = prime * result + (int) (temp ^ temp >>> 32);
		result = prime * result + (projectionPosition == null ? 0 : projectionPosition.hashCode());
		result = prime * result + (startLocation != null ? startLocation.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Segment other = (Segment) obj;
		if (Double.doubleToLongBits(distanceFromStart) != Double.doubleToLongBits(other.distanceFromStart))
			return false;
		if (endLocation == null) {
			if (other.endLocation != null)
				return false;
		} else if (!endLocation.equals(other.endLocation))
			return false;
		if (index != other.index)
			return false;
		if (Double.doubleToLongBits(length) != Double.doubleToLongBits(other.length))
			return false;
		// Enum constants compare by identity, so != is enough here.
		if (projectionPosition != other.projectionPosition)
			return false;
		if (startLocation == null) {
			if (other.startLocation != null)
				return false;
		} else if (!startLocation.equals(other.startLocation))
			return false;
		return true;
	}

	public double getBearing() {
		double degree = getDegreeFromStartLocationToEndLocation();
		return LocationUtils.degreeToBearing(degree);
	}

	public double getDegreeFromStartLocationToEndLocation() {
		double opposite = getEndLocation().getLatitude() - getStartLocation().getLatitude();
		double adjacent = getEndLocation().getLongitude() - getStartLocation().getLongitude();
		// atan2(dLat, dLon) measures the angle counterclockwise from east, in the range -180 to
		// 180, and treats degrees of latitude and longitude as flat axes. An end point one unit
		// north of the start gives atan2(1, 0) = pi/2, so 90; one unit west gives 180.
		double radian = Math.atan2(opposite, adjacent);
		return 180d * radian / Math.PI;
	}

	@Override
	public String toString() {
		return String.format("Segment[index:%s, p1:(%s,%s) p2:(%s, %s) ]", index, startLocation.getLatitude(), startLocation.getLongitude(), endLocation.getLatitude(),
				endLocation.getLongitude());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the private Parcel constructor below.
		dest.writeParcelable(this.startLocation, 0);
		dest.writeParcelable(this.endLocation, 0);
		dest.writeDouble(this.length);
		dest.writeDouble(this.distanceFromStart);
		dest.writeInt(this.index);
		// A value of -1 encodes a null position; the Parcel constructor reads the ints back as
		// ordinals, so both sides must share the same enum declaration.
		dest.writeInt(this.projectionPosition == null ? -1 : this.projectionPosition.ordinal());
	}

	private Segment(Parcel in) {
		this.startLocation = in.readParcelable(Location.class.getClassLoader());
		this.endLocation = in.readParcelable(Location.class.getClassLoader());
		this.length = in.readDouble();
		this.distanceFromStart = in.readDouble();
		this.index = in.readInt();
		int tmpProjectionPosition = in.readInt();
		this.projectionPosition = tmpProjectionPosition == -1 ? null : ProjectionPosition.values()[tmpProjectionPosition];
	}

	public static final Parcelable.Creator<Segment> CREATOR = new Parcelable.Creator<Segment>() {
		public Segment createFromParcel(Parcel source) {
			return new Segment(source);
		}

		public Segment[] newArray(int size) {
			return new Segment[size];
		}
	};

}
