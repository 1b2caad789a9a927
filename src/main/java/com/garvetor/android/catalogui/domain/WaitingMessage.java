/*
 * Immutable: both parts are set once in the constructor, which checks neither, so either may be
 * null.
 */
package com.garvetor.android.catalogui.domain;

/**
 * A message for the waiting view: how serious it is and what it is about. Posted on the bus by
 * the roaming launch states and shown by WaitingView.
 */
public class WaitingMessage {

	private final InformationLevel level;
	private final MessageType type;

	public WaitingMessage(InformationLevel informationLevel, MessageType type) {
		this.level = informationLevel;
		this.type = type;
	}

	public InformationLevel getLevel() {
		return level;
	}

	public MessageType getType() {
		return type;
	}
}
