package com.garvetor.android.mapmatching.domain.instruction;

import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;

/**
 * Interface that defines a Vocable object, i.e : a
 * message played vocally (most likely a TTS message)
 */
public interface Vocable {

    /**
     * @return the speech message that needs to be spoken for this vocable object
     */
    SpeechMessage getSpeechMessage();

    /**
     * Set the speechMessage for this vocable object
     * @param speechMessage
     */
    void setSpeechMessage(SpeechMessage speechMessage);
}
