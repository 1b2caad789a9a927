/*
 * Kinds of event: network on or off, GPS signal states, request errors.
 */
package com.garvetor.android.roamingcore.domain;

public enum EventType {
    UNKNOWN,
    NETWORK_ENABLE,
    NETWORK_DISABLE,
    NO_GPS,
    WEAK_GPS,
    GET_GPS,
    REQUEST_ERROR
}
