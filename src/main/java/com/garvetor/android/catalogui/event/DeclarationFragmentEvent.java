/*
 * Open or close request for the declaration screen, built only through its two factories and
 * carrying nothing beyond the type.
 */
package com.garvetor.android.catalogui.event;

public class DeclarationFragmentEvent extends CommunityFragmentEvent {
	
	private DeclarationFragmentEvent(int type) {
		super(type);
	}

	public static DeclarationFragmentEvent getCloseAction(){
		return new DeclarationFragmentEvent(CLOSE);
	}
	
	public static DeclarationFragmentEvent getOpenAction(){
		return new DeclarationFragmentEvent(OPEN);
	}
}
