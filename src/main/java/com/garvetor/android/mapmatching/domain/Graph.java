/*
 * Gives access to a graph's segments through a single list accessor.
 */
package com.garvetor.android.mapmatching.domain;

import java.util.List;

public interface Graph {

	/**
	 * @return the segments
	 */
	List<Segment> getSegments();

}
