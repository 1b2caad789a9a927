/*
 * Base for strategies that turn a location and a list of candidate branches into one roaming
 * report. It holds the report selector and a segment matcher that subclasses reuse for every
 * branch, and each subclass supplies processMatchingWithLocation.
 */
package com.garvetor.android.roamingcore.business.graph.mapmatcher;

import android.location.Location;

import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.List;

public abstract class BranchMatchingStrategy {

    protected final RoamingReportSelector roamingReportSelector;
    protected final SegmentMatcher segmentMatcherForSelectReportOfBranch;

    protected BranchMatchingStrategy(RoamingReportSelector roamingReportSelector, SegmentMatcher segmentMatcher) {

        this.roamingReportSelector = roamingReportSelector;
        this.segmentMatcherForSelectReportOfBranch = segmentMatcher;
    }

    public abstract RoamingReport processMatchingWithLocation(Location location, List<RoamingBranch> branches);
}
