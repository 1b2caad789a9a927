package com.garvetor.android.mapmatching.domain;

/**
 * Both getters use -1 to mean the value is unknown.
 */
public interface SpeedInformationInterface {

    /**
     * Gets current detected road's speed limit.
     * @return -1 if no speed limit has been detected.
     */
    double getSpeedLimit();

    /**
     * Gets current speed at which the user travels.
     * @return -1 if no speed has been detected.
     */
    double getSpeed();
}
