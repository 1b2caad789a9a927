/*
 * Callback receiving every location the community layer gets, wrapped in a GpsEvent.
 */
package com.garvetor.community.listener;

import com.garvetor.community.events.GpsEvent;

/**
 * For debugging only: told of each location the community layer receives.
 */
public interface DEBUG_GpsLocationListener {
    void onGPSLocationReceiveForDebugUseOnly(GpsEvent gpsEvent);
}
