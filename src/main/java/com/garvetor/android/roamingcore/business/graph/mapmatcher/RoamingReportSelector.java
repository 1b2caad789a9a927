/*
 * Contract for picking one roaming report from candidates. Strategies fold candidates through
 * getBestRoamingReport, then call getReportWithBestLuckForLastBranch, then pass the result to
 * updatePreviousReport. The first and last methods are package-private, so only same-package code
 * calls them.
 */
package com.garvetor.android.roamingcore.business.graph.mapmatcher;

import android.location.Location;

import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.roamingcore.business.RoamingReport;

public abstract class RoamingReportSelector {

    protected final SegmentMatcher segmentMatcherForSelectReportOfBranch;

    protected RoamingReportSelector(SegmentMatcher segmentMatching) {
        segmentMatcherForSelectReportOfBranch = segmentMatching;
    }

    abstract RoamingReport getBestRoamingReport(RoamingReport bestReportSoFar, RoamingReport currentReport);

    abstract void updatePreviousReport(RoamingReport roamingReportSelected);

    public abstract RoamingReport getReportWithBestLuckForLastBranch(RoamingReport roamingReportSelected, Location location);

}
