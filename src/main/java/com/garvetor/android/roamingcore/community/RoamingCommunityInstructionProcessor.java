/*
 * Filters community instructions by where they sit in the branch tree. Each time an instruction is
 * updated with a report, the report's branch is recorded under the instruction's poiId.
 * maskUselessInstructionsWithReport first applies the base class filter, then keeps an instruction
 * only if its recorded branch is the report's branch, an ancestor or a descendant of it, or, near
 * the start of the report's branch, one of its siblings. The sibling case is allowed only when the
 * previous mask call kept at least one instruction, so successive calls depend on each other.
 */
package com.garvetor.android.roamingcore.community;

import com.garvetor.android.mapmatching.community.CommunityInstructionProcessor;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.strategy.GraphMatcher;
import com.garvetor.android.roamingcore.business.RoamingReport;
import com.garvetor.android.roamingcore.domain.RoamingBranch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides the implementation of the CommunityInstruction processor from the mapmatching external module
 */
public class RoamingCommunityInstructionProcessor extends CommunityInstructionProcessor<RoamingReport> {

    /**
     * Compared with the distance travelled since the start of the report's branch
     * (distanceTraveled minus distFromStart).
     */
    public static final int LIMIT_CONSIDERING_SIBLING = 100;
    /**
     * Keyed by poiId; a later report for the same poiId replaces the branch recorded earlier.
     */
    private Map<Long, RoamingBranch> instructionBranchWrappers = new HashMap<>();
    /**
     * False until the first mask call; afterwards, whether the most recent call returned a
     * non-empty list.
     */
    private boolean lastMaskReturnedInstructions;

    public RoamingCommunityInstructionProcessor(GraphMatcher<RoamingReport> locationMatcher) {
        super(locationMatcher);
    }

    @Override
    protected void updateInstructionWithReport(CommunityBaseInstruction instruction, RoamingReport report) {
        super.updateInstructionWithReport(instruction, report);

        // The base class update runs first, then the branch of the report is recorded.
        instructionBranchWrappers.put(instruction.getPoiId(), report.getRoamingBranch());
    }

    /**
     * @param instructionBranchWrappers : a Map that relates the poiId of an instruction to
     *                                  the branch on which it was created (on which it is located)
     */
    void setInstructionBranchWrappers(Map<Long, RoamingBranch> instructionBranchWrappers) {
        this.instructionBranchWrappers = instructionBranchWrappers;
    }

    @Override
    public List<CommunityBaseInstruction> maskUselessInstructionsWithReport(List<CommunityBaseInstruction> instructions, RoamingReport report) {
        List<CommunityBaseInstruction> baseInstructions = super.maskUselessInstructionsWithReport(instructions, report);
        List<CommunityBaseInstruction> result = new ArrayList<>();

        for (CommunityBaseInstruction instruction : baseInstructions) {
            RoamingBranch instructionMatchedBranch = instructionBranchWrappers.get(instruction.getPoiId());

            if (shouldProcessInstructionOfReportBranch(instructionMatchedBranch, report)) {
                result.add(instruction);
            }
        }
        // Set after filtering, so it decides whether siblings are allowed in the next call, not
        // this one.
        lastMaskReturnedInstructions = result.size() > 0;

        return result;
    }

    private boolean shouldProcessInstructionOfReportBranch(RoamingBranch instructionMatchedBranch, RoamingReport roamingReport) {
        // Example: the report is on branch B. An instruction recorded on B's father passes at
        // once; one recorded on B's sibling S passes only through the second test.
        return instructionMatchedBranch.isRelative(roamingReport.getRoamingBranch()) ||
                (lastMaskReturnedInstructions && shouldConsiderFatherChild(instructionMatchedBranch, roamingReport));
    }

    private boolean shouldConsiderFatherChild(RoamingBranch instructionMatchedBranch, RoamingReport roamingReport) {
        // Example: distFromStart 1200 and distanceTraveled 1250 give 50 < 100, so the sibling is
        // kept; at 1300 the difference is 100, which fails the strict comparison.
        return instructionMatchedBranch.isSibling(roamingReport.getRoamingBranch()) &&
                roamingReport.getDistanceTraveled() - roamingReport.getRoamingBranch().getDistFromStart() < LIMIT_CONSIDERING_SIBLING;
    }

    @Override
    public void updateQualifiable(List<CommunityBaseInstruction> instructions, RoamingReport report, String currentUserName) {
        for (CommunityBaseInstruction instruction : instructions) {
            RoamingBranch branch = instructionBranchWrappers.get(instruction.getPoiId());
            // Only instructions that have a recorded branch are updated; the branch itself is not
            // read further.
            if (branch != null) {
                instruction.updateQualifiable(report.getDistanceTraveled(), currentUserName);
            }
        }
    }
}
