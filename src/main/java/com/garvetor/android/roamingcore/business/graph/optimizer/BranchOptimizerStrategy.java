package com.garvetor.android.roamingcore.business.graph.optimizer;

import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.List;

/**
 * This class generates best branches in the tree to pass it to the {@link GraphMatcher}
 */
public interface BranchOptimizerStrategy {
    /**
     * @param parentBranch : the main branch of the tree
     * @return a list of branch to send to the GraphMatcher
     */
    List<RoamingBranch> optimizedBranchesFromTree(RoamingBranch parentBranch);

    /**
     * Sets the last branch matched by the matcher
     *
     * @param lastBranch : the last branch matched by the matcher
     */
    void updateLastBranch(RoamingBranch lastBranch);

    /**
     * Clear the values necessary to the optimization
     */
    void clear();

    /**
     * Indicates if the optimized branches should be sent to the matcher if the first pass fails to find a matched branch.
     */
    boolean shouldRetryOnFail();
}
