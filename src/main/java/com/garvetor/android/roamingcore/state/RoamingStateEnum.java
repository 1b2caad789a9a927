/*
 * Names the three roaming states returned by the RoamingState subclasses and used in their
 * toString output.
 */
package com.garvetor.android.roamingcore.state;

public enum RoamingStateEnum {
    STARTING, RUNNING, RECOMPUTE
}
