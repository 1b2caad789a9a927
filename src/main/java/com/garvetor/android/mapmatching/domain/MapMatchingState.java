/*
 * Three-valued verdict that map matching gives for a single location fix.
 */
package com.garvetor.android.mapmatching.domain;

/**
 * Where a fix stands against the route: on it, off it, or not accurate enough to tell.
 */
public enum MapMatchingState {
	IN, OUT, UNCERTAIN
}
