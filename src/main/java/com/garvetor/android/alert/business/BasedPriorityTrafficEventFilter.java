/*
 * Drops traffic instructions whose category id is in the ignored list and keeps their order, so
 * with ignored [I_R], categories I_R and I_TE_1 leave only I_TE_1.
 */
package com.garvetor.android.alert.business;

import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;

import java.util.ArrayList;
import java.util.List;

public class BasedPriorityTrafficEventFilter extends TrafficEventFilter {

    @Override
    public <T extends PrioritizedInformationInstruction> List<T> filterTrafficEvent(List<T> list, List<String> ignoredTrafic) {
        List<T> result = new ArrayList<T>();

        // A null ignored list returns the input list itself, not a copy, even when that list is
        // null.
        if (ignoredTrafic == null) {
            // dont filter
            result = list;
        } else {
            // A null input list with a non-null ignored list gives an empty list.
            if (list != null) {
                for (T informationInstruction : list) {
                    if (!ignoredTrafic.contains(informationInstruction.getIdCategory())) {
                        result.add(informationInstruction);
                    }
                }
            }
        }
        return result;
    }

}
