/*
 * Contract for a named location source that starts and stops requests and reports whether it is
 * available.
 */
package com.garvetor.android.michelinlocation.provider;

import android.content.Context;

public interface LocationProvider {

	enum Name {
		GPS, NETWORK, GOOGLE_PLAY, MOCK, PASSIVE
	}

	Name getName();

	void startLocationRequest();
	void stopLocationRequest();

	boolean isAvailable(Context context);

}
