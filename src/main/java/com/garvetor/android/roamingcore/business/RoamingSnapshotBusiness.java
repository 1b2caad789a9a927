/*
 * Fills a roaming snapshot with the information instructions tied to its current branch. It then
 * sorts the traffic events into those kept as prioritized and those listed as coming.
 * updateSnapshot looks up the branch's instruction ids in the shared instruction list and passes
 * the matches on. The parent update runs before the continuity step, because that step reads the
 * prioritized list the parent has just set. Coming events are gathered from the whole subtree
 * under the branch's parent main branch.
 */
package com.garvetor.android.roamingcore.business;

import com.garvetor.android.mapmatching.business.InformationInstructionBusiness;
import com.garvetor.android.mapmatching.business.SnapshotBusiness;
import com.garvetor.android.mapmatching.domain.instruction.DistanceBasedComparator;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.roamingcore.domain.RoamingBranch;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class RoamingSnapshotBusiness extends SnapshotBusiness<RoamingSnapshot> {

    /**
     * Every id lookup in this class filters this one list. The constructor keeps the caller's
     * reference rather than a copy.
     */
    private List<InformationInstruction> instructions;

    public RoamingSnapshotBusiness(List<InformationInstruction> instructions) {
        this.instructions = instructions;
    }

    @Override
    public void updateSnapshot(RoamingSnapshot roamingSnapshot) {
        RoamingBranch currentBranch = roamingSnapshot.getBranch();
        List<InformationInstruction> associateInformations =
                InformationInstructionBusiness.getSpecificInformationsFromListId(instructions, currentBranch.getInstructionIds());
        updateSnapshotWithInformationInstructions(roamingSnapshot, associateInformations);
    }

    @Override
    public void updateSnapshotWithInformationInstructions(RoamingSnapshot roamingSnapshot, List<InformationInstruction> informationInstructions) {
        super.updateSnapshotWithInformationInstructions(roamingSnapshot, informationInstructions);
        updateSnapshotWithContinuityInstruction(roamingSnapshot);
    }

    /**
     * With a continuity child, an instruction stays prioritized if its action starts at or before
     * the current branch's end, or if the child's instructions contain it. Any other traffic event
     * is moved to the coming list. Example: the branch ends at 500 and two events start at 620.
     * The one belonging to the child is kept, and the other is moved. Without a continuity child,
     * the prioritized list is kept as it is.
     */
    void updateSnapshotWithContinuityInstruction(RoamingSnapshot roamingSnapshot) {
        RoamingBranch currentBranch = roamingSnapshot.getBranch();
        List<PrioritizedInformationInstruction> currentsInstructions = roamingSnapshot.getPrioritizedInstructions();
        List<TrafficEventInstruction> incomingInstructions = extractComingTrafficEvent(currentBranch.findParentMainBranch(), roamingSnapshot.getDistanceTraveled());
        RoamingBranch childContinuity = currentBranch.getChildInContinuity();
        List<PrioritizedInformationInstruction> result;
        if (childContinuity != null) {
            result = new ArrayList<>();
            List<InformationInstruction> childInstructions = InformationInstructionBusiness.getSpecificInformationsFromListId(instructions, childContinuity.getInstructionIds());
            // keep instructions on the current branch or its continuity child; other traffic events become incoming ones
            for (PrioritizedInformationInstruction instruction : currentsInstructions) {
                if (instruction.getActionStartDist() <= currentBranch.getEndDist()) {
                    result.add(instruction);
                } else {
                    // Uses contains, so membership is decided by the instructions' equals.
                    if (childInstructions.contains(instruction)) {
                        result.add(instruction);
                    } else {
                        if (instruction instanceof TrafficEventInstruction) {
                            incomingInstructions.add((TrafficEventInstruction) instruction);
                        }
                    }
                }
            }
        } else {
            result = currentsInstructions;
        }
        roamingSnapshot.setPrioritizedInstructions(result);
        // Sorts again because events moved from the prioritized list were appended after the list
        // built by extractComingTrafficEvent. This sort uses TrafficEventInstruction's natural
        // ordering.
        Collections.sort(incomingInstructions);
        roamingSnapshot.setComingTrafficEvents(incomingInstructions);
    }

    @Override
    public List<StepType> getDisplayInformationType() {
        // Appends road-name instructions to the parent's list in place, so that list has to be
        // mutable.
        List<StepType> stepTypes = super.getDisplayInformationType();
        stepTypes.add(StepType.RoadNameInstruction);
        return stepTypes;
    }

    /**
     * Walks the branch and all its descendants depth first and gathers each branch's upcoming
     * traffic events. It then orders them with DistanceBasedComparator. The LinkedHashSet keeps
     * the first of any equal events, so an event listed on several branches appears once, in its
     * sorted position.
     */
    List<TrafficEventInstruction> extractComingTrafficEvent(RoamingBranch roamingBranch, double distanceTraveled) {
        List<TrafficEventInstruction> trafficEventInstructions = new ArrayList<>();
        trafficEventInstructions.addAll(getBranchTrafficEventInstructions(roamingBranch, distanceTraveled));
        List<RoamingBranch> childs = roamingBranch.getChildren();
        for (RoamingBranch branch : childs) {
            trafficEventInstructions.addAll(extractComingTrafficEvent(branch, distanceTraveled));
        }
        Collections.sort(trafficEventInstructions, new DistanceBasedComparator());
        // remove duplicates while keeping the sorted order
        return new ArrayList<>(new LinkedHashSet<>(trafficEventInstructions));
    }

    /**
     * Keeps only traffic events whose vigilance start lies strictly beyond distanceTraveled. With
     * a start of 300 and a traveled distance of 300, the event is dropped. Instructions of other
     * types are ignored.
     */
    List<TrafficEventInstruction> getBranchTrafficEventInstructions(RoamingBranch roamingBranch, double distanceTraveled) {
        List<TrafficEventInstruction> result = new ArrayList<>();
        List<InformationInstruction> infos =
                InformationInstructionBusiness.getSpecificInformationsFromListId(instructions, roamingBranch.getInstructionIds());
        for (InformationInstruction info : infos) {
            if (info instanceof TrafficEventInstruction) {
                TrafficEventInstruction currentEvent = (TrafficEventInstruction) info;
                if (currentEvent.getVigilanceStartDist() > distanceTraveled) {
                    result.add(currentEvent);
                }
            }
        }
        return result;
    }

    /**
     * Rejects any instruction whose step type is TraficEventInstruction, even when the parent
     * would prioritize it.
     */
    @Override
    protected boolean isInformationInstructionPrioritized(InformationInstruction info) {
        return super.isInformationInstructionPrioritized(info) && info.getStepType() != StepType.TraficEventInstruction;
    }


}
