/*
 * WaitingMessage subtype that passes its level and type unchanged to the parent constructor.
 */
package com.garvetor.android.catalogui.domain;

public class WaitingServerErrorMessage extends WaitingMessage {

	public WaitingServerErrorMessage(InformationLevel informationLevel,
			MessageType type) {
		super(informationLevel, type);
	}

}
