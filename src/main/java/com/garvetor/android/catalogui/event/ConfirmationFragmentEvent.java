/*
 * Open or close request for the confirmation screen, built only through its two factories. An open
 * event carries the instruction to confirm; a close event carries none, so getInstruction returns
 * null for it.
 */
package com.garvetor.android.catalogui.event;

import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;

public class ConfirmationFragmentEvent extends CommunityFragmentEvent {

	private CommunityBaseInstruction instruction;
	
	
	/**
	 * Used only by the close factory, and delegates with a null instruction.
	 */
	private ConfirmationFragmentEvent(int type){
		this(type, null);
	}
	
	private ConfirmationFragmentEvent(int type, CommunityBaseInstruction instruction){
		super(type);
		this.instruction = instruction;
	}
	
	public static ConfirmationFragmentEvent getOpenAction(CommunityBaseInstruction instruction){
		return new ConfirmationFragmentEvent(OPEN, instruction);
	}
	
	public static ConfirmationFragmentEvent getCloseAction(){
		return new ConfirmationFragmentEvent(CLOSE);
	}

	public CommunityBaseInstruction getInstruction() {
		return instruction;
	}
	
	
	
}
