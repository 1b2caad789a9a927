package com.garvetor.android.alert.business;

import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;

import java.util.List;

/**
 * Implementation can apply various filtering rules on traffic events instructions.
 * 
 * 
 */
public abstract class TrafficEventFilter {

    /**
     * filter rules to apply.
     * 
     * @param informationInstructions list of instructionsto filter
     * @param ignoredCategories list of ignored category.
     * @return Filtered instructions.
     */
    public abstract <T extends PrioritizedInformationInstruction> List<T> filterTrafficEvent(List<T> informationInstructions, List<String> ignoredCategories);

}
