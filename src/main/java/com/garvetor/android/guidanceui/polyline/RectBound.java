/*
 * Mutable box whose corners change one at a time through the setters or all together through set.
 * None of these checks that the minimums stay below the maximums.
 */
package com.garvetor.android.guidanceui.polyline;

/**
 * A bounding box in double coordinates. A fresh one is empty: its minimums are +infinity and its
 * maximums -infinity, so merging it with another box leaves that box unchanged.
 */
public class RectBound {

	/**
	 * With the empty defaults, maxX minus minX is negative infinity, so a width test on a fresh
	 * box fails instead of giving zero.
	 */
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;

	public void set(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public double getMinX() {
		return minX;
	}

	public void setMinX(double minX) {
		this.minX = minX;
	}

	public double getMinY() {
		return minY;
	}

	public void setMinY(double minY) {
		this.minY = minY;
	}

	public double getMaxX() {
		return maxX;
	}

	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}
}
