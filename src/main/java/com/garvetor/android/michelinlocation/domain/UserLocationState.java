/*
 * Two possible results of getting the user's location: success, or a GPS error.
 */
package com.garvetor.android.michelinlocation.domain;

public enum UserLocationState
{
	SUCCESS, GPS_ERROR
}
