/*
 * Decides how a prioritized information instruction is announced. With voice guidance on, it
 * speaks the instruction's prepared text unless a phase message is already playing; with voice
 * off, it plays a bip. Only instructions that implement Vocable and are either in their vigilance
 * phase at the travelled distance or are radar instructions get spoken; any others stay silent.
 */
package com.garvetor.android.catalogui.util;

import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.RadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.Vocable;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRadarInstruction;

public class PrioritizedInstructionSoundPlayer {


    private TextToSpeechPlayer speechPlayer;
    private BipPlayer bipPlayer;

    public PrioritizedInstructionSoundPlayer(TextToSpeechPlayer speechPlayer, BipPlayer bipPlayer) {
        this.speechPlayer = speechPlayer;
        this.bipPlayer = bipPlayer;
    }


    /**
     * With voice on but a phase message playing, the instruction is dropped with no bip as
     * fallback; the bip branch ignores the instruction's type and distance.
     */
    public void playInstruction(PrioritizedInformationInstruction instruction, double distanceTravelled){
        if(speechPlayer.isVocalActivated()) {
            if (!speechPlayer.isPlayingPhaseMessage()) {
                speechMessage(instruction, distanceTravelled);
            }
        } else {
            bipPlayer.playPriorizedInstructionAnnounce();
        }
    }

    private void speechMessage(PrioritizedInformationInstruction instruction, double distanceTravelled) {
        // call to vocable method
        Vocable voc = getPrioritizedVocableAtDistance(instruction, distanceTravelled);
        // read message
        if (voc != null) {
            // Nothing is played when the instruction has no speech message yet.
            if (voc.getSpeechMessage() != null) {
                speechPlayer.play(voc.getSpeechMessage().getTextToRead());
            }
        }
    }

    /**
     * Radar instructions pass at any distance; other types pass only during their vigilance phase
     * at dist.
     */
    private Vocable getPrioritizedVocableAtDistance(PrioritizedInformationInstruction instruction, double dist) {
        if (instruction instanceof Vocable &&
                ((instruction.isVigilancePhase(dist)) ||
                (instruction instanceof RadarInstruction) ||
                (instruction instanceof CommunityRadarInstruction)))
            return (Vocable) instruction;
        return null;
    }

}
