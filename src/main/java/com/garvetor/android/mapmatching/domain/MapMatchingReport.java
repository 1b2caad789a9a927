/*
 * Holds the result of matching one location: the segment projection, a matching state and the
 * distance traveled along the segments. The projection constructor derives the state through
 * MapMatchingStateCalculator and the distance from the segment offset plus the offset inside the
 * segment. The other constructors leave these values to the setters or to a parcel.
 */
package com.garvetor.android.mapmatching.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.calculator.MapMatchingStateCalculator;

/**
 * Result of matching a location onto a segment: projection, state and distance traveled.
 */
public class MapMatchingReport implements Parcelable {

	/**
	 * The status of the projection. If it is before, in or after the segment.
	 */
	public enum ProjectionPosition {

		BETWEEN,
		AFTER,
		BEFORE
	}

	/**
	 * It contains a projection To a segment
	 */
	private SegmentProjection projection;

	private MapMatchingState state;

	/**
	 * A value of -1 marks a report whose distance has not been computed or set.
	 */
	private double distanceTraveled = -1;

	public MapMatchingReport() {
	}

	public MapMatchingReport(Parcel in) {
		this.projection = in.readParcelable(SegmentProjection.class.getClassLoader());
		int tmpState = in.readInt();
		// A value of -1 is the marker writeToParcel uses for a null state; any other value indexes
		// the enum constants.
		this.state = tmpState == -1 ? null : MapMatchingState.values()[tmpState];
		this.distanceTraveled = in.readDouble();
	}

	public MapMatchingReport(SegmentProjection projection) {
		this.projection = projection;

		// Compute the state from the distance to the projected segment and the location.
		this.state = MapMatchingStateCalculator.calculateMapMatchingState(projection.getDistanceToSegment(), projection.getLocation());

		// For example, a segment starting 1200 along with the projection 35 into it gives 1235.
		this.distanceTraveled = projection.getDistanceFromStartOfSegment() + projection.getProjectedDistanceInSegment();
	}

	/**
	 * Returns the original location held by the projection, not the projected point; a projection
	 * must be set first.
	 */
	public Location getProjectionLocation() {
		return projection.getLocation();
	}

	public MapMatchingState getState() {
		return state;
	}

	public void setState(MapMatchingState state) {
		this.state = state;
	}

	public double getDistanceTraveled() {
		return distanceTraveled;
	}

	public void setDistanceTraveled(double distanceTraveled) {
		this.distanceTraveled = distanceTraveled;
	}

	public SegmentProjection getProjection() {
		return projection;
	}

	public void setProjection(SegmentProjection projection) {
		this.projection = projection;
	}

	public float getSpeed() {
		return getProjection().getLocation().getSpeed();
	}

	@Override
	public String toString() {
		return "MapMatchingReport{" + "projection=" + projection + ", state=" + state + ", distanceTraveled=" + distanceTraveled + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.projection, 0);
		dest.writeInt(this.state == null ? -1 : this.state.ordinal());
		dest.writeDouble(this.distanceTraveled);
	}

	public static final Parcelable.Creator<MapMatchingReport> CREATOR = new Parcelable.Creator<MapMatchingReport>() {
		public MapMatchingReport createFromParcel(Parcel source) {
			return new MapMatchingReport(source);
		}

		public MapMatchingReport[] newArray(int size) {
			return new MapMatchingReport[size];
		}
	};
}
