/*
 * Plays the audio for a guidance snapshot through one of two injected players, either a spoken
 * message when vocal output is on or a bip otherwise. playSnapshotSoundIfDifferent is the entry
 * point: it decides whether the snapshot warrants sound, sets both players' "playing phase" flags
 * to true, then routes to the right player. The flag of the unused player is reset afterwards, as
 * is the used player's flag when there is nothing to play.
 */
package com.garvetor.android.guidanceui.utils;

import com.garvetor.android.catalogui.util.BipPlayer;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;

public class ItiGuidanceSnapshotSoundPlayer {
	
	private TextToSpeechPlayer speechPlayer;
	private BipPlayer bipPlayer;
	
	public ItiGuidanceSnapshotSoundPlayer(TextToSpeechPlayer speechPlayer, BipPlayer bipPlayer) {
		this.speechPlayer = speechPlayer;
		this.bipPlayer = bipPlayer;
	}
	
	private void playSound(ItiGuidanceSnapshot itiGuidanceSnapshot){
		// Vocal mode selects speech; the bip player's flag is then cleared, since it will not
		// play.
		if(speechPlayer.isVocalActivated()){
			speechMessage(itiGuidanceSnapshot);
			bipPlayer.setPlayingPhaseSound(false);
		} else {
			playBip(itiGuidanceSnapshot);
			speechPlayer.setPlayingPhaseMessage(false);
		}
	}
	
	void speechMessage(ItiGuidanceSnapshot itiGuidanceSnapshot){
		SpeechMessage speechMessage = itiGuidanceSnapshot.getMessageForCurrentState();
		if(speechMessage != null){
			speechPlayer.play(speechMessage.getTextToRead());
		} else {
			// With no message for the current state, the flag set by the caller is reset.
			speechPlayer.setPlayingPhaseMessage(false);
		}
	}
	
	void playBip(ItiGuidanceSnapshot itiGuidanceSnapshot){
		if(itiGuidanceSnapshot.isActionPhase()){
			bipPlayer.playActionAnnonunce();
		} else if(itiGuidanceSnapshot.isVigilancePhase()){
			bipPlayer.playVigilanceAnnounce();
		} else {
			// A snapshot in neither the action nor the vigilance phase plays nothing and resets
			// the flag.
			bipPlayer.setPlayingPhaseSound(false);
		}
	}
	
	/**
	 * Play the vocal message or the sound of the new Guidance Snapshot if the content is different of the older.
	 * 
	 * @param newSnapshot
	 * @param oldSnapshot
	 */
	public void playSnapshotSoundIfDifferent(ItiGuidanceSnapshot newSnapshot, ItiGuidanceSnapshot oldSnapshot){
		boolean playSound = true;
		// In the same phase, sound plays only for an action phase whose manoeuvres changed; a
		// change of phase always plays.
		if(newSnapshot.isSamePhase(oldSnapshot)){
			if (newSnapshot.isActionPhaseWithDifferentManoeuvres(oldSnapshot)) {
				playSound = true;
			} else {
				playSound = false;
			}
		}
		if(playSound){
			speechPlayer.setPlayingPhaseMessage(true);
			bipPlayer.setPlayingPhaseSound(true);
			playSound(newSnapshot);
		}
	}
}
