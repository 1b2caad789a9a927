/*
 * Picks the branch whose segment projection lies nearest the location, ignoring heading and match
 * state. Each branch is matched with the shared segment matcher, which is cleared first. A report
 * replaces the current choice only when it is strictly closer.
 */
package com.garvetor.android.roamingcore.business.graph.mapmatcher;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.List;

public class DistanceBranchMatchingStrategy extends BranchMatchingStrategy {

    protected DistanceBranchMatchingStrategy(CapAndDistanceBasedRoamingReportSelector roamingReportSelector, SegmentMatcher segmentMatcherForSelectReportOfBranch) {
        super(roamingReportSelector, segmentMatcherForSelectReportOfBranch);
    }

    @Override
    public RoamingReport processMatchingWithLocation(Location location, List<RoamingBranch> branches) {
        RoamingReport roamingReportSelected = null;

        // Keeps no state between calls. A null location, null list or empty list returns null.
        if (location != null && branches != null) {
            for (RoamingBranch branch : branches) {
                MapMatchingReport segmentReport = buildReport(location, branch);
                if (shouldUpdateSelectedReport(roamingReportSelected, segmentReport)) {
                    // The report records the candidate count as its third argument.
                    roamingReportSelected = new RoamingReport(segmentReport.getProjection(), branch, branches.size());
                }
            }
        }
        return roamingReportSelected;
    }

    MapMatchingReport buildReport(Location location, RoamingBranch branch) {
        MapMatchingReport segmentReport = null;

        if(branch != null && location != null) {
            List<Segment> segments = branch.getSegments();
            segmentMatcherForSelectReportOfBranch.clear();
            segmentReport = segmentMatcherForSelectReportOfBranch.buildMapMatchingReportForLocation(location, segments);
        }
        return segmentReport;
    }

    boolean shouldUpdateSelectedReport(RoamingReport roamingReportSelected, MapMatchingReport segmentReport) {
        // Strict less-than means ties keep the earlier branch: distances 5, 3, 3 select the second
        // branch.
        return roamingReportSelected == null || segmentReport.getProjection().getDistanceToSegment() < roamingReportSelected.getProjection().getDistanceToSegment();
    }

}
