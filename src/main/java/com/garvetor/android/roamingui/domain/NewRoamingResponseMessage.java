package com.garvetor.android.roamingui.domain;

/**
 * Used to signal that a new roaming response has been received
 */
public class NewRoamingResponseMessage {

}
