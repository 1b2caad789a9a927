/*
 * Read by CommunityService.onLocationReceived, where the default is SERVER_INTERVAL.
 */
package com.garvetor.community.strategy;

/**
 * When the user's location is sent to the community: at the interval the server asks for, or at
 * each location received.
 */
public enum GpsLocationUpdateStrategy {
    SERVER_INTERVAL, EACH_LOCATION
}
