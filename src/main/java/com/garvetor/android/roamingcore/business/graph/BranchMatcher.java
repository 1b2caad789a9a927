/*
 * Matches a location against branches of a roaming tree and returns the resulting report. Each
 * call asks the optimizer for a branch list from the root and lets the matching strategy pick a
 * report. When nothing matched, or the match is OUT, it clears the optimizer and retries once. The
 * matched branch is then handed back to the optimizer as its last branch, so the optimizer's state
 * carries from one location to the next.
 */
package com.garvetor.android.roamingcore.business.graph;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.strategy.GraphMatcher;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.business.graph.mapmatcher.BranchMatchingStrategy;
import com.garvetor.android.roamingcore.business.graph.optimizer.BranchOptimizerStrategy;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

public class BranchMatcher extends GraphMatcher<RoamingReport> {

    private RoamingBranch rootBranch;

    private final BranchMatchingStrategy strategy;
    private final BranchOptimizerStrategy treeBranchOptimizerStrategy;

    public BranchMatcher(RoamingBranch rootBranch, BranchOptimizerStrategy treeBranchOptimizer, BranchMatchingStrategy branchMatcher) {
        this.rootBranch = rootBranch;
        this.treeBranchOptimizerStrategy = treeBranchOptimizer;
        this.strategy = branchMatcher;
    }

    @Override
    public RoamingReport buildMapMatchingReportForLocation(Location location) {
        RoamingReport mapMatchingReport = strategy.processMatchingWithLocation(location, treeBranchOptimizerStrategy.optimizedBranchesFromTree(rootBranch));

        // Retry once after clearing the optimizer. With the cap-and-distance strategy, the first
        // attempt has already replaced the selector's previous report before this second run.
        if (mapMatchingReport == null || mapMatchingReport.getState() == MapMatchingState.OUT) {
            treeBranchOptimizerStrategy.clear();
            mapMatchingReport = strategy.processMatchingWithLocation(location, treeBranchOptimizerStrategy.optimizedBranchesFromTree(rootBranch));
        }

        if (mapMatchingReport != null) {
            treeBranchOptimizerStrategy.updateLastBranch(mapMatchingReport.getRoamingBranch());
        }

        return mapMatchingReport;
    }

    public void updateLastBranchForOptimization(RoamingBranch lastBranchSeleted) {
        treeBranchOptimizerStrategy.updateLastBranch(lastBranchSeleted);
    }
}
