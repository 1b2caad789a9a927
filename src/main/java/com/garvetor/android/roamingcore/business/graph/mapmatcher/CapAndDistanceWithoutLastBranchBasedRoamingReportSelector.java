/*
 * Keeps the cap-and-distance ranking but skips the previous-branch step. The selection is returned
 * unchanged, so a null pick stays null instead of falling back to the previous report.
 */
package com.garvetor.android.roamingcore.business.graph.mapmatcher;

import android.location.Location;

import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.roamingcore.business.RoamingReport;

public class CapAndDistanceWithoutLastBranchBasedRoamingReportSelector extends CapAndDistanceBasedRoamingReportSelector {

    public CapAndDistanceWithoutLastBranchBasedRoamingReportSelector(SegmentMatcher segmentMatching) {
        super(segmentMatching);
    }

    @Override
    public RoamingReport getReportWithBestLuckForLastBranch(RoamingReport roamingReportSelected, Location location) {
        return roamingReportSelected;
    }
}
