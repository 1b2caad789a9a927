/*
 * Pairs a location with the name of the provider it came from; both are fixed at construction and
 * exposed only through getters.
 */
package com.garvetor.android.mapmatching.domain;

import android.location.Location;

import com.garvetor.android.michelinlocation.provider.LocationProvider;

public class LocationWrapper {

	private Location location;

	private LocationProvider.Name locationProviderName;

	public LocationWrapper(Location location, LocationProvider.Name name) {
		this.location = location;
		this.locationProviderName = name;
	}

	public Location getLocation() {
		return location;
	}

	public LocationProvider.Name getLocationProviderName() {
		return locationProviderName;
	}
}
