/*
 * Adds an integer importance to an Android Path; the value is only stored and returned, and is
 * never used in drawing here.
 */
package com.telsavel.android.libguidanceui.polyline;

import android.graphics.Path;

/**
 * extends path and add importance
 */
public class PathPolyLine extends Path {

	private int impportance;

	public int getImpportance() {
		return impportance;
	}

	public void setImpportance(final int impportance) {
		this.impportance = impportance;
	}
}
