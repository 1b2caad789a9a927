/*
 * Adds a timeout callback to LocationChangedListener. LocationTimeOutHandler calls it when its
 * countdown runs out.
 */
package com.garvetor.android.michelinlocation.listener;

/**
 * A location listener also told when no location came within the time out.
 */
public interface LocationChangedWithTimeoutListener extends LocationChangedListener {

	void onLocationSearchTimeout();
}
