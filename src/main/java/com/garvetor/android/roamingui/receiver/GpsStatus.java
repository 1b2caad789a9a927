package com.garvetor.android.roamingui.receiver;

/**
 * GPS status events.
 */
public enum GpsStatus {
    /**
     * One of these two events is posted on the bus for every broadcast the receiver gets.
     */
    GPS_ENABLE_EVENT,
    GPS_DISABLE_EVENT
}
