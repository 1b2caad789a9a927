/*
 * Flattens a branch tree into one list for the matcher, visiting depth-first with each branch
 * placed before its children's subtrees; it keeps no state, so updateLastBranch and clear do
 * nothing.
 */
package com.garvetor.android.roamingcore.business.graph.optimizer;

import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.ArrayList;
import java.util.List;

/**
 * this optimizer takes all branches of the tree to pass them to the GraphMatcher
 */
public class AllBranchesOptimizer implements BranchOptimizerStrategy {

    @Override
    public List<RoamingBranch> optimizedBranchesFromTree(RoamingBranch parentBranch) {
        List<RoamingBranch> result = new ArrayList<>();
        result.add(parentBranch);
        // Example: root A with children B (whose child is D) and C yields [A, B, D, C].
        for (RoamingBranch roamingBranch : parentBranch.getChildren()) {
            result.addAll(optimizedBranchesFromTree(roamingBranch));
        }

        return result;
    }

    @Override
    public void updateLastBranch(RoamingBranch lastBranch) {
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean shouldRetryOnFail() {
        // The whole tree is already sent on the first pass, so a second pass would only repeat it.
        return false;
    }
}
