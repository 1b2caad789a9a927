package com.telsavel.libguidancecore.android.provider;

/**
 * Common start and stop contract for location sources. Fixes are delivered through a listener, not
 * returned.
 */
public interface LocationProvider {
	
	
	void startRequestLocation();
	void stopRequestLocation();

}
