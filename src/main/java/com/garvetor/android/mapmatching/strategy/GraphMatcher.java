/*
 * Base type for matchers that turn one location fix into a map-matching report of type T.
 */
package com.garvetor.android.mapmatching.strategy;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;

public abstract class GraphMatcher<T extends MapMatchingReport> {


  public abstract T buildMapMatchingReportForLocation(Location location);

}
