/*
 * Reports send the constant's name, so renaming one changes what the server gets.
 */
package com.garvetor.community.model.enums;

/**
 * The way a reported event stands: on the reporter's side of the road or the opposite one.
 */
public enum TrafficFlow {
    CURRENT, OPPOSITE
}
