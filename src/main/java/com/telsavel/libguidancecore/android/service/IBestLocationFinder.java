/*
 * Contract for an object that returns the best location obtained so far.
 */
package com.telsavel.libguidancecore.android.service;

import android.location.Location;

public interface IBestLocationFinder {
	Location getLastBestLocation();
}
