/*
 * Chooses between roaming reports by match state first, then by a score where lower is better. The
 * score is the distance to the segment, plus half the heading gap when speed makes the bearing
 * usable. It remembers the last selected report across calls, so one instance follows one stream
 * of locations. When a new pick lands on another branch, it rematches the location against the
 * previous branch and keeps that branch if its score is within tolerance.
 */
package com.garvetor.android.roamingcore.business.graph.mapmatcher;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.List;

public class CapAndDistanceBasedRoamingReportSelector extends RoamingReportSelector {

    private RoamingReport previousReport;

    public CapAndDistanceBasedRoamingReportSelector(SegmentMatcher segmentMatcher) {
        super(segmentMatcher);
    }

    @Override
    public RoamingReport getBestRoamingReport(RoamingReport bestReportSoFar, RoamingReport currentReport) {
        RoamingReport bestRoamingReport = bestReportSoFar;

        if (currentReport != null) {
            if(bestReportSoFar == null) {
                bestRoamingReport = currentReport;
            } else if(currentReport.getState() != MapMatchingState.OUT || bestReportSoFar.getState() != MapMatchingState.IN) {
                if(currentReport.getState() == MapMatchingState.IN && bestReportSoFar.getState() == MapMatchingState.OUT) {
                    bestRoamingReport = currentReport;
                } else {
                    double bestReportSoFarScore = getScore(bestReportSoFar);
                    double currentReportScore = getScore(currentReport);
                    if(bestReportSoFarScore > currentReportScore) {
                        bestRoamingReport = currentReport;
                    }
                }
            }
        }

        return bestRoamingReport;
    }

    @Override
    public void updatePreviousReport(RoamingReport roamingReportSelected) {
        this.previousReport = roamingReportSelected;
    }

    public double getScore(RoamingReport report) {
        double distance = report.getProjection().getDistanceToSegment();
        Location location = report.getProjection().getLocation();
        boolean isCourseReliable = LocationUtils.isTrustSpeedForBearing(location.getSpeed());
        if (isCourseReliable) {
            double courseDifference = LocationUtils.courseDifference(location.getBearing(), report.getProjection().getSegment().getBearing());
            // Example: a distance of 10 and a course difference of 30 give a score of 25. Below
            // the speed threshold the score is the distance alone.
            distance += courseDifference / 2D;
        }
        return distance;
    }


    @Override
    public RoamingReport getReportWithBestLuckForLastBranch(RoamingReport roamingReportSelected, Location location) {
        RoamingReport bestReport = roamingReportSelected;

        if(getPreviousReport() != null) {
            if(roamingReportSelected == null) {
                // With no new selection, the previous report is returned as it was, matched
                // against an earlier location.
                bestReport = getPreviousReport();
            } else if(getPreviousReport().getRoamingBranch() != roamingReportSelected.getRoamingBranch()) {

                RoamingReport testReport = createReportFromBranch(location, previousReport.getRoamingBranch());
                if(shouldApplyPrivilegy(testReport, roamingReportSelected)) {
                    // 20% tolerance
                    bestReport = testReport;
                }
            }
        }
        return bestReport;
    }

    public boolean shouldApplyPrivilegy(RoamingReport testReport, RoamingReport roamingReportSelected) {
        // Example: a selected score of 20 gives a limit of 24, so a previous-branch score of 23
        // wins and 24 does not.
        return  getScore(testReport) < (getScore(roamingReportSelected) * 1.20);
    }

    public RoamingReport getPreviousReport() {
        return previousReport;
    }

    RoamingReport createReportFromBranch(Location location, RoamingBranch branch) {
        List<Segment> segments = branch.getSegments();
        segmentMatcherForSelectReportOfBranch.clear();
        MapMatchingReport report = segmentMatcherForSelectReportOfBranch.buildMapMatchingReportForLocation(location, segments);
        // The third argument is 0 here, where the strategies pass the number of candidate
        // branches.
        return new RoamingReport(report.getProjection(), branch, 0);
    }
}
