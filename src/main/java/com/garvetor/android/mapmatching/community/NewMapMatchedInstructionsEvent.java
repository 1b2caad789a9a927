/*
 * Event object carrying a list of community instructions; the constructor keeps the given list
 * reference as is, so later changes to that list show through the getter.
 */
package com.garvetor.android.mapmatching.community;

import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;

import java.util.List;

public class NewMapMatchedInstructionsEvent {

	private List<CommunityBaseInstruction> communityBaseInstructions;

	public NewMapMatchedInstructionsEvent(List<CommunityBaseInstruction> communityBaseInstructions) {
		this.communityBaseInstructions = communityBaseInstructions;
	}

	public List<CommunityBaseInstruction> getCommunityBaseInstructions() {
		return communityBaseInstructions;
	}

}
