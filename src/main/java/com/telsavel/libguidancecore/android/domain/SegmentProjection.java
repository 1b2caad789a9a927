package com.telsavel.libguidancecore.android.domain;

import android.location.Location;

/**
 * Projection of a location on a segment
 */
public class SegmentProjection implements Comparable<SegmentProjection>
{
	/**
	 * distance between location and projected locations
	 */
	private double distanceToSegment;

	/**
	 * projected distance in the segment from start of the segment
	 */
	private double projectedDistanceInSegment;

	/**
	 * Segment the location was projected on. It plays no part in compareTo, so projections on
	 * different segments are ranked purely by distance.
	 */
	private Segment segment;

	/**
	 * location to project on given segment
	 */
	private Location location;

	/**
	 * Projected location on the given segment
	 */
	private Location projectedLocation;

	/**
	 * @see SegmentProjection#distanceToSegment
	 */
	public double getDistanceToSegment()
	{
		return distanceToSegment;
	}

	/**
	 * @see SegmentProjection#distanceToSegment
	 */
	public void setDistanceToSegment(final double distanceToSegment)
	{
		this.distanceToSegment = distanceToSegment;
	}

	/**
	 * @see SegmentProjection#segment
	 */
	public Segment getSegment()
	{
		return segment;
	}

	/**
	 * @see SegmentProjection#segment
	 */
	public void setSegment(final Segment segment)
	{
		this.segment = segment;
	}

	/**
	 * @see SegmentProjection#location
	 */
	public Location getLocation()
	{
		return location;
	}

	/**
	 * @see SegmentProjection#location
	 */
	public void setLocation(final Location location)
	{
		this.location = location;
	}

	/**
	 * @see SegmentProjection#projectedLocation
	 */
	public Location getProjectedLocation()
	{
		return projectedLocation;
	}

	/**
	 * @see SegmentProjection#projectedLocation
	 */
	public void setProjectedLocation(final Location projectedLocation)
	{
		this.projectedLocation = projectedLocation;
	}

	/**
	 * Orders projections by distance to the segment, nearest first. Double.compare puts NaN after
	 * every number and -0.0 before 0.0. A null argument sorts after this one, because the result
	 * is -1.
	 */
	public int compareTo(final SegmentProjection another)
	{
		int ret;
		if (another == null)
		{
			ret = -1;
		}
		else
		{
			ret = Double.compare(distanceToSegment, another.distanceToSegment);
		}
		return ret;
	}

	/**
	 * Getter of projectedDistanceInSegment attribute.
	 * 
	 * @return Returns the projectedDistanceInSegment.
	 */
	public double getProjectedDistanceInSegment()
	{
		return projectedDistanceInSegment;
	}

	/**
	 * Setter of projectedDistanceInSegment attribute.
	 * 
	 * @param projectedDistanceInSegment Assigns projectedDistanceInSegment with this value.
	 */
	public void setProjectedDistanceInSegment(final double projectedDistanceInSegment)
	{
		this.projectedDistanceInSegment = projectedDistanceInSegment;
	}

}
