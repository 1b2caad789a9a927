/*
 * Base event carrying an integer action type, OPEN or CLOSE, fixed once at construction.
 */
package com.garvetor.android.catalogui.event;

public class CommunityFragmentEvent {
	public static final int OPEN = 1;
	public static final int CLOSE = 2;

	private int type; 
	protected CommunityFragmentEvent(int type){
		this.type = type;
	}
	
	public int getType() {
		return type;
	}	
}
