/*
 * Selects the route information instructions that apply at the snapshot's traveled distance and
 * writes them into the snapshot. An instruction is active when the truncated distance lies inside
 * its inclusive window, from vigilance start to end. From the active ones,
 * updateSnapshotWithInformationInstructions keeps those whose step type is in
 * getDisplayInformationType and adds every PrioritizedInformationInstruction. It stores the
 * prioritized list and the combined list in the snapshot separately. Subclasses supply
 * updateSnapshot and can change the result by overriding getDisplayInformationType or
 * isInformationInstructionPrioritized.
 */
package com.garvetor.android.mapmatching.business;

import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import java.util.ArrayList;
import java.util.List;

public class SnapshotBusiness<S extends Snapshot> {
    /**
     * Update snapshot with new information. Must be implemented by subclasses.
     */
    public void updateSnapshot(S snapshot) {
        // The base version has no behaviour, so calling it on a class that does not override it
        // always throws.
        throw new IllegalStateException("Should must be implemented");
    }

    /**
     * Update snapshot with all current information
     *
     * @param snapshot                Must update
     * @param informationInstructions All informations instructions
     */
    public void updateSnapshotWithInformationInstructions(S snapshot,
            List<InformationInstruction> informationInstructions) {
        double distanceTraveled = snapshot.getDistanceTraveled();

        // The step-type filter takes varargs, so the overridable list is copied into an array of
        // the same size.
        List<StepType> stepTypesList = getDisplayInformationType();
        StepType[] stepTypes = new StepType[stepTypesList.size()];
        stepTypesList.toArray(stepTypes);

        // Both filters use the same traveled distance, so the two lists are drawn from the same
        // set of active instructions.
        List<InformationInstruction> activeInformations = getActiveInformationAtDistanceOfType(distanceTraveled,
                informationInstructions, stepTypes);

        List<PrioritizedInformationInstruction> allpriorizedInformations =
                getActivePrioritizedInformationInstructions(distanceTraveled, informationInstructions);
        snapshot.setPrioritizedInstructions(allpriorizedInformations);
        // An instruction that is both prioritized and of a displayed step type ends up twice in
        // the combined list.
        activeInformations.addAll(allpriorizedInformations);

        if (activeInformations != null) {
            snapshot.setInformationInstructions(activeInformations);
        }
    }

    public List<InformationInstruction> getActiveInformationsAtDistance(double distanceTraveled,
            List<InformationInstruction> informationInstructions) {
        List<InformationInstruction> activeInformations = new ArrayList<>();
        for (InformationInstruction information : informationInstructions) {
            if (isCurrentlyActiveInstruction((int) distanceTraveled, information)) {
                activeInformations.add(information);
            }
        }
        return activeInformations;
    }

    /**
     * Both bounds and the distance are cast to int, so fractions are dropped before the inclusive
     * comparison. For example, 120.9 m traveled becomes 120, and a window of 100.5 to 120.2 m
     * becomes 100 to 120, so the instruction is active.
     */
    private boolean isCurrentlyActiveInstruction(int distanceTraveled, InformationInstruction information) {
        return distanceTraveled >= ((int) information.getVigilanceStartDist()) && (
                distanceTraveled <= (int) information.getEndDist());
    }

    public List<InformationInstruction> getActiveInformationAtDistanceOfType(double distanceTraveled,
            List<InformationInstruction> informationInstructions, StepType... stepsType) {
        List<InformationInstruction> listFiltered = new ArrayList<>();
        List<InformationInstruction> activeInformations = getActiveInformationsAtDistance(distanceTraveled,
                informationInstructions);

        // An instruction whose type is listed twice in stepsType is added twice; with no types
        // given the result is empty.
        for (InformationInstruction currentInformation : activeInformations) {
            for (StepType stepType : stepsType) {
                if (currentInformation.getStepType() == stepType) {
                    listFiltered.add(currentInformation);
                }
            }
        }
        return listFiltered;

    }

    public List<PrioritizedInformationInstruction> getActivePrioritizedInformationInstructions(
            double distanceTraveled, List<InformationInstruction> informationInstructions) {
        List<PrioritizedInformationInstruction> listFiltered = new ArrayList<>();
        List<InformationInstruction> activeInformations = getActiveInformationsAtDistance(distanceTraveled,
                informationInstructions);

        for (InformationInstruction info : activeInformations) {
            if (isInformationInstructionPrioritized(info)) {
                // The cast holds because isInformationInstructionPrioritized accepted the
                // instruction; an override that accepts other types would make this cast throw
                // ClassCastException.
                listFiltered.add((PrioritizedInformationInstruction) info);
            }
        }
        return listFiltered;

    }

    protected boolean isInformationInstructionPrioritized(InformationInstruction info) {
        return info != null && info instanceof PrioritizedInformationInstruction;
    }

    /**
     * By default only speed limit instructions are displayed; a new list is built on every call,
     * so callers may modify it.
     */
    public List<StepType> getDisplayInformationType() {
        List<StepType> stepTypes = new ArrayList<>();
        stepTypes.add(StepType.SpeedLimitInstruction);
        return stepTypes;
    }
}
