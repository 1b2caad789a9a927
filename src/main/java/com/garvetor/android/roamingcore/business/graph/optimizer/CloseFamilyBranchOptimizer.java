/*
 * Narrows the branches sent to the matcher around the last matched branch, which is held between
 * calls: updateLastBranch sets it and clear resets it. With no last branch it sends the whole
 * tree; otherwise it sends the last branch's father and that father's children, or the last branch
 * itself when it has no father, plus the last branch's children.
 */
package com.garvetor.android.roamingcore.business.graph.optimizer;

import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.ArrayList;
import java.util.List;

/**
 * this optimizer takes the father, the last branch and the children
 * of this two branches
 */
public class CloseFamilyBranchOptimizer implements BranchOptimizerStrategy {

    /**
     * Null until updateLastBranch is called, and again after clear; while it is null, the whole
     * tree is returned.
     */
    private RoamingBranch lastBranch;

    @Override
    public void updateLastBranch(RoamingBranch lastBranch) {
        this.lastBranch = lastBranch;
    }

    @Override
    public List<RoamingBranch> optimizedBranchesFromTree(RoamingBranch rootBranch) {

        List<RoamingBranch> result;
        if (lastBranch == null) {
            // First call, or first call after clear: there is no match to centre on yet.
            result = new AllBranchesOptimizer().optimizedBranchesFromTree(rootBranch);
        } else {
            result = new ArrayList<>();
            // When a last branch is set, the root passed in is not read at all.
            RoamingBranch father = lastBranch.getFather();
            if (father != null) {
                result.add(father);
                // The father's children are the last branch's siblings and, when father links were
                // set by the constructors or setChildren, the last branch itself.
                result.addAll(father.getChildren());
                result.addAll(lastBranch.getChildren());
            } else {
                // The last branch is a root, so it stands in for the father.
                result.add(lastBranch);
                result.addAll(lastBranch.getChildren());
            }
        }

        return result;
    }

    @Override
    public void clear() {
        this.lastBranch = null;
    }

    @Override
    public boolean shouldRetryOnFail() {
        // This optimizer returns only part of the tree, so a failed pass is worth repeating.
        return true;
    }
}
