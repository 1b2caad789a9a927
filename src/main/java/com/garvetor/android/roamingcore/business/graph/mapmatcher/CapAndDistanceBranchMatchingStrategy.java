/*
 * Matches a location against each candidate branch with the shared segment matcher and wraps each
 * result as a roaming report. It folds these through the selector to keep the best one. The
 * selector then gets a chance to prefer the previously chosen branch, and the final choice is
 * stored back in the selector for the next call.
 */
package com.garvetor.android.roamingcore.business.graph.mapmatcher;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.List;

public class CapAndDistanceBranchMatchingStrategy extends BranchMatchingStrategy {

    public CapAndDistanceBranchMatchingStrategy(RoamingReportSelector roamingReportSelector, SegmentMatcher segmentMatcherForSelectReportOfBranch) {
        super(roamingReportSelector, segmentMatcherForSelectReportOfBranch);
    }

    @Override
    public RoamingReport processMatchingWithLocation(Location location, List<RoamingBranch> branches) {
        RoamingReport roamingReportSelected = null;

        // A null location or list returns null without touching the selector's previous report. An
        // empty list leaves bestReport null, which the cap-and-distance selector turns into its
        // previous report.
        if (location != null && branches != null) {

            RoamingReport bestReport = null;

            for (RoamingBranch branch : branches) {
                MapMatchingReport segmentReport = buildReport(location, branch);

                RoamingReport currentReport = new RoamingReport(segmentReport.getProjection(), branch, branches.size());

                bestReport = roamingReportSelector.getBestRoamingReport(bestReport, currentReport);
            }


            // This must run before updatePreviousReport, which overwrites the report this step
            // compares against.
            roamingReportSelected = roamingReportSelector.getReportWithBestLuckForLastBranch(bestReport, location);

            roamingReportSelector.updatePreviousReport(roamingReportSelected);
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

}
