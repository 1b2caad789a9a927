/*
 * Holds the events of one answer in server order, one CommunityInstruction per JSON array.
 */
package com.garvetor.community.model;

import com.garvetor.community.model.instruction.CommunityInstruction;

import java.util.List;

/**
 * The traffic events the community reported near the user.
 */
public class CommunityEvents {

    private final List<CommunityInstruction> listCommunityInstructions;

    public CommunityEvents(List<CommunityInstruction> listCommunityInstructions) {
        this.listCommunityInstructions = listCommunityInstructions;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this holder.
     */
    public List<CommunityInstruction> getListCommunityInstructions() {
        return listCommunityInstructions;
    }
}
