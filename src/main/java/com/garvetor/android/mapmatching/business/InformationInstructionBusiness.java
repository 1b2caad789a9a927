package com.garvetor.android.mapmatching.business;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper on {@link com.garvetor.android.mapmatching.domain.instruction.InformationInstruction}.
 */
public class InformationInstructionBusiness {

    /**
     * Get a list of all informations given a list of id.
     *
     * @param informations   All informations
     * @param instructionIds List of id
     *
     * @return List of informations
     */
    public static List<InformationInstruction> getSpecificInformationsFromListId(
            List<InformationInstruction> informations, List<Integer> instructionIds) {
        List<InformationInstruction> resultInformations = new ArrayList<>();
        // Any null or empty input yields a new empty list, never null.
        if (informations == null || informations.isEmpty() || instructionIds == null || instructionIds.isEmpty()) {
            return resultInformations;
        }

        for (Integer informationStepId : instructionIds) {
            // Ids are positions in informations. An id at or past its size is skipped, and so are
            // null entries and ones not marked necessary. A repeated id adds the same instruction
            // again.
            if (informationStepId < informations.size()) {
                InformationInstruction instruction = informations.get(informationStepId);
                if (instruction != null && instruction.isNecessary()) {
                    resultInformations.add(instruction);
                }
            }
        }
        return resultInformations;
    }
}
