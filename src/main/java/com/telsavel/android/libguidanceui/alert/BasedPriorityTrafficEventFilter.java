/*
 * Chooses the single traffic instruction to display. It drops instructions whose category id is in
 * the disabled list, sorts the rest by their natural ordering, and returns the element that
 * compareTo places first. It returns null when the input is null or every instruction was filtered
 * out.
 */
package com.telsavel.android.libguidanceui.alert;

import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BasedPriorityTrafficEventFilter extends TrafficEventFilter {

    /**
     * Filtre l'Alerte ayant le plus haut degré de priorité
     */
    @Override
    public PrioritizedInformationInstruction filterTrafficEvent(List<PrioritizedInformationInstruction> eventInstructions, List<String> idCategoryDisableds) {
        PrioritizedInformationInstruction result = null;
        if (eventInstructions != null) {
            List<PrioritizedInformationInstruction> listWithoutDisableCategory = new ArrayList<PrioritizedInformationInstruction>();
            for (PrioritizedInformationInstruction prioritizedInformationInstruction : eventInstructions) {
                // idCategoryDisableds must not be null. contains compares with equals, so category
                // ids must match exactly.
                if (!idCategoryDisableds.contains(prioritizedInformationInstruction.getIdCategory())) {
                    listWithoutDisableCategory.add(prioritizedInformationInstruction);
                }
            }
            if (!listWithoutDisableCategory.isEmpty()) {
                // Sorting works on the filtered copy, so the caller's list keeps its original
                // order.
                Collections.sort(listWithoutDisableCategory);
                result = listWithoutDisableCategory.get(0);
            }
        }

        return result;
    }
}
