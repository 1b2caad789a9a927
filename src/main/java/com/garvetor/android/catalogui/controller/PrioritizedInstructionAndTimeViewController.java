/*
 * Switches one screen area between a prioritized-instruction panel and a time-information view.
 * Each snapshot goes to PrioritizedInstructionController, which draws or hides its own view and
 * returns the instruction it chose, or null. This class then shows the panel and hides the time
 * view when a newly chosen instruction arrives, and does the reverse when nothing is chosen.
 * Saving state records whether the panel was hidden and which instruction was last chosen.
 * Restoring replays that choice onto both views right away, without waiting for a snapshot.
 */
package com.garvetor.android.catalogui.controller;

import android.os.Bundle;
import android.view.View;

import com.garvetor.android.catalogui.view.PrioritizedInstructionView;
import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;

import java.util.HashMap;

public class PrioritizedInstructionAndTimeViewController {
	
	private static final String PREVIOUS_INSTRUCTION = "previousInstruction";
	private static final String PRIORIZED_INSTRUCTION_HIDEN = "PRIORIZED_INSTRUCTION_HIDEN";
	/**
	 * Set only from a restored Bundle. It is true when the panel was not VISIBLE at save time.
	 */
	private boolean priorizedInstructionViewHiden;
	/**
	 * The last instruction returned by the inner controller. updateVisibility compares it with
	 * equals to detect a change.
	 */
	private PrioritizedInformationInstruction previousInstruction;

	
	HashMap<String, String> pamaters = null;

	private PrioritizedInstructionController prioritizedInstructionController ; 
	private TimeInformationController timeInformationController;

	public PrioritizedInstructionAndTimeViewController(PrioritizedInstructionView instructionView,View timeInformationView) {
		prioritizedInstructionController = new PrioritizedInstructionController(instructionView);
		timeInformationController = new TimeInformationController(timeInformationView);
	}

	public void updateWithSnapshot(Snapshot snapshot) {
		PrioritizedInformationInstruction instructionSelected = prioritizedInstructionController.updateWithInformation(snapshot);
		updateVisibility(instructionSelected);
		// Assigned after updateVisibility so that the comparison there still sees the choice from
		// the previous snapshot.
		previousInstruction = instructionSelected;
	}

	public void onSaveState(Bundle outState) {
		// Any state other than VISIBLE counts as hidden, so INVISIBLE and GONE both save true.
		outState.putBoolean(PRIORIZED_INSTRUCTION_HIDEN, prioritizedInstructionController.getVisibility() != View.VISIBLE);
		outState.putParcelable(PREVIOUS_INSTRUCTION, previousInstruction);
		prioritizedInstructionController.onSaveState(outState);
	}

	public void onRestoreState(Bundle savedInstanceState) {
		// Restores the inner controller's played and confirmed lists before this class applies the
		// saved visibility.
		prioritizedInstructionController.onRestoreState(savedInstanceState);
		priorizedInstructionViewHiden = savedInstanceState.getBoolean(PRIORIZED_INSTRUCTION_HIDEN);
		previousInstruction = (PrioritizedInformationInstruction) savedInstanceState.getParcelable(PREVIOUS_INSTRUCTION);
		showAlert();
	}

	private void updateVisibility(PrioritizedInformationInstruction informationInstruction) {
	    if (informationInstruction != null) {
	        // An instruction equal to the previous one leaves both visibilities as they are. For
	        // example, the same instruction on two snapshots in a row causes no change.
	        if (!informationInstruction.equals(previousInstruction)) {
	            prioritizedInstructionController.setVisibility(View.VISIBLE);
	            timeInformationController.setVisibility(View.GONE);
	        }
	    } else {
	        prioritizedInstructionController.setVisibility(View.GONE);
	        timeInformationController.setVisibility(View.VISIBLE);
	    }
	}

	private void showAlert() {
		if (priorizedInstructionViewHiden) {
			prioritizedInstructionController.setVisibility(View.GONE);
			timeInformationController.setVisibility(View.VISIBLE);
		} else {
			prioritizedInstructionController.setVisibility(View.VISIBLE);
			timeInformationController.setVisibility(View.GONE);
		}
	}

	public void setStatPamaters(HashMap<String, String> pamaters) {
		this.pamaters = pamaters;
	}

	public void onNewRoamingResponseReceived() {
		prioritizedInstructionController.onNewRoamingResponseReceived();
	}

}
