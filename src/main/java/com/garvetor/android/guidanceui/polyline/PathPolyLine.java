/*
 * An android Path that also carries the importance copied from the polyline it was drawn from.
 */
package com.garvetor.android.guidanceui.polyline;

import android.graphics.Path;

public class PathPolyLine extends Path {

	private int impportance;

	public int getImpportance() {
		return impportance;
	}

	public void setImpportance(int impportance) {
		this.impportance = impportance;
	}

}
