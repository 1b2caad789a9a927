/*
 * Map-matches each location against the branch graph of a roaming response, and turns reports into
 * snapshots that carry a roaming state machine. The response and the last selected branch arrive
 * as intent extras in onBind or in a bundle in updateWithBundle. Both paths rebuild the branch
 * matcher, the snapshot business and the community instruction processor from that data. The
 * roaming state is created once, then only advanced by buildSnapshot or replaced by
 * setRoamingState, so a new response does not restart it. Whether a report is accepted depends on
 * the state stored in the previous snapshot.
 */
package com.garvetor.android.roamingcore.service;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.service.BaseMapMatcherService;
import com.garvetor.android.mapmatching.strategy.AllSegmentsOptimizer;
import com.garvetor.android.mapmatching.strategy.CapAndDistanceRoamingStrategy;
import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.business.RoamingSnapshotBusiness;
import com.garvetor.android.roamingcore.business.graph.BranchMatcher;
import com.garvetor.android.roamingcore.business.graph.mapmatcher.CapAndDistanceBasedRoamingReportSelector;
import com.garvetor.android.roamingcore.business.graph.mapmatcher.CapAndDistanceBranchMatchingStrategy;
import com.garvetor.android.roamingcore.business.graph.mapmatcher.CapAndDistanceWithoutLastBranchBasedRoamingReportSelector;
import com.garvetor.android.roamingcore.business.graph.optimizer.AllBranchesOptimizer;
import com.garvetor.android.roamingcore.business.graph.optimizer.CloseFamilyBranchOptimizer;
import com.garvetor.android.roamingcore.community.RoamingCommunityInstructionProcessor;
import com.garvetor.android.roamingcore.domain.RoamingBranch;
import com.garvetor.android.roamingcore.domain.RoamingResponse;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.state.RecomputeRoamingState;
import com.garvetor.android.roamingcore.state.RoamingState;
import com.garvetor.android.roamingcore.state.RoamingStateEnum;
import com.garvetor.android.roamingcore.state.StartingRoamingState;

public class RoamingService extends BaseMapMatcherService<RoamingReport, RoamingSnapshot> {

    /**
     * Key of the last selected branch in both the bind intent and the update bundle; the value
     * read, null if absent, is passed to the matcher as is.
     */
    public static final String KEY_LAST_BRANCH_SELECTED = "KEY_LAST_BRANCH_SELECTED";

    private BranchMatcher branchMatcher;

    /**
     * Kept across updateWithBundle calls; buildSnapshot returns null while it is null.
     */
    private RoamingState roamingState;

    @Override
    public IBinder onBind(Intent intent) {
        // The roaming response extra is required: its branch is read without a null check.
        RoamingResponse roamingResponse = intent.getParcelableExtra("com.garvetor.android.android.core.key_roaming_data");
        RoamingBranch lastBranchSeleted = intent.getParcelableExtra(KEY_LAST_BRANCH_SELECTED);
        initServiceData(roamingResponse, lastBranchSeleted);
        // Bus registration happens only here and not in updateWithBundle, so a bundle update does
        // not register the service again.
        BusProvider.getInstance().register(this);
        configureCommunityEventManager(roamingResponse.getBranch());
        return new LocalBinder<>(this);
    }

    private void initServiceData(RoamingResponse roamingResponse, RoamingBranch lastBranchSeleted) {
        this.branchMatcher = createBranchMatcher(roamingResponse.getBranch());
        branchMatcher.updateLastBranchForOptimization(lastBranchSeleted);
        snapshotBusiness = new RoamingSnapshotBusiness(roamingResponse.getInstructions());
        long roamingResponseExpirationTime = roamingResponse.getExpirationTime();
        // Only the first initialisation creates a state; later ones keep its progress and only
        // push the new response's expiration time.
        if(roamingState == null){
            roamingState = new StartingRoamingState(roamingResponseExpirationTime);
        } else {
            roamingState.setRoamingResponseExpirationTime(roamingResponseExpirationTime);
        }
    }

    @Override
    public RoamingReport buildReport(Location location) {
        return branchMatcher.buildMapMatchingReportForLocation(location);
    }

    @Override
    public boolean isReportAcceptable(RoamingReport report) {
        final boolean result;
        // If the previous snapshot's state is RUNNING, an UNCERTAIN report is rejected; the same
        // report is accepted in any other state or when no previous snapshot exists, and a null
        // report is always rejected.
        if (report == null) {
            result = false;
        } else if (previousSnapshot == null) {
            //First report is accepted
            result = true;
        } else if (previousSnapshot.getRoamingState().getRoamingStateEnum() != RoamingStateEnum.RUNNING) {
            //Outside running state, any report is accepted
            result = true;
        } else {
            //In running state, uncertain reports are rejected
            result = report.getState() != MapMatchingState.UNCERTAIN;
        }
        return result;
    }

    @Override
    protected RoamingSnapshot createSnapshot() {
        return new RoamingSnapshot();
    }

    @Override
    public RoamingSnapshot buildSnapshot(RoamingReport roamingReport) {
        RoamingSnapshot roamingSnapshot = super.buildSnapshot(roamingReport);
        // A null snapshot from the base class, or no state yet, gives null, so no snapshot is
        // returned without a state.
        if (roamingSnapshot != null && roamingState != null) {
            // The state machine advances once for each built snapshot, and the snapshot records
            // the resulting state.
            roamingState = roamingState.processNextState(roamingReport);
            roamingSnapshot.setRoamingState(roamingState);
            // The snapshot is still returned when updateSnapshot is skipped.
            if (shouldUpdateSnapshot(roamingState)) {
                updateSnapshot(roamingSnapshot);
            }
        } else {
            roamingSnapshot = null;
        }
        return roamingSnapshot;
    }

    private boolean shouldUpdateSnapshot(RoamingState roamingState) {
        // Casts the field rather than the parameter; buildSnapshot passes the field, so both are
        // the same object. Only a RECOMPUTE caused by OUT_OF_GRAPH skips the update; every other
        // state, including RECOMPUTE with another cause, updates.
        return roamingState.getRoamingStateEnum() != RoamingStateEnum.RECOMPUTE
                || ((RecomputeRoamingState) this.roamingState).getCause() != RecomputeRoamingState.Cause.OUT_OF_GRAPH;
    }

    @Override
    public void updateWithBundle(Bundle bundle) {
        // The base class handles the bundle first, then its roaming data is applied as in onBind.
        super.updateWithBundle(bundle);
        RoamingResponse roamingResponse = bundle.getParcelable("com.garvetor.android.android.core.key_roaming_data");
        RoamingBranch lastBranchSeleted = bundle.getParcelable(KEY_LAST_BRANCH_SELECTED);
        initServiceData(roamingResponse, lastBranchSeleted);
        configureCommunityEventManager(roamingResponse.getBranch());
    }

    private void configureCommunityEventManager(RoamingBranch branch) {
        communityEventManager.setCommunityInstructionProcessor(
                new RoamingCommunityInstructionProcessor(
                        createCommunityBranchMatcher(branch)));
    }

    /**
     * Replaces the state machine; the next buildSnapshot transitions from the given state.
     */
    public void setRoamingState(RoamingState roamingState) {
        this.roamingState = roamingState;
    }

    private BranchMatcher createBranchMatcher(RoamingBranch currentBranch) {
        // Main matcher, built with CloseFamilyBranchOptimizer and the CapAndDistance report
        // selector; each call builds fresh segment matchers, none shared with the community
        // matcher.
        return new BranchMatcher(currentBranch,
                new CloseFamilyBranchOptimizer(),
                new CapAndDistanceBranchMatchingStrategy(
                        new CapAndDistanceBasedRoamingReportSelector(
                                new SegmentMatcher(
                                        new AllSegmentsOptimizer(),
                                        new CapAndDistanceRoamingStrategy())),
                        new SegmentMatcher(new AllSegmentsOptimizer(),
                                new CapAndDistanceRoamingStrategy())));
    }

    private BranchMatcher createCommunityBranchMatcher(RoamingBranch currentBranch) {
        // Differs from createBranchMatcher in two parts only: AllBranchesOptimizer instead of
        // CloseFamilyBranchOptimizer, and the WithoutLastBranch report selector.
        return new BranchMatcher(currentBranch,
                new AllBranchesOptimizer(),
                new CapAndDistanceBranchMatchingStrategy(
                new CapAndDistanceWithoutLastBranchBasedRoamingReportSelector(
                        new SegmentMatcher(
                                new AllSegmentsOptimizer(),
                                new CapAndDistanceRoamingStrategy())),
                new SegmentMatcher(new AllSegmentsOptimizer(),
                        new CapAndDistanceRoamingStrategy())));
    }
}
