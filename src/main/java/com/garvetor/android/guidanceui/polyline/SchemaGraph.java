/*
 * Groups one main polyline, a list of adjacent polylines and an optional arrow polyline; this is
 * the unit every transformation step reads and returns.
 */
package com.garvetor.android.guidanceui.polyline;

import java.util.ArrayList;
import java.util.List;

public class SchemaGraph {
	private MercatorPolyline mainPolyLine;
	/**
	 * Starts empty and non-null, so addAdjacentSchema works at once; setAdjacentPolyLine replaces
	 * the list itself.
	 */
	private List<MercatorPolyline> adjacentPolyLine = new ArrayList<MercatorPolyline>();
	/**
	 * Stays null until ArrowCreator sets it.
	 */
	public MercatorPolyline arrow;

	public MercatorPolyline getArrow() {
		return arrow;
	}

	public void setArrow(MercatorPolyline arrow) {
		this.arrow = arrow;
	}

	public MercatorPolyline getMainPolyLine() {
		return mainPolyLine;
	}

	public void setMainPolyLine(MercatorPolyline mainPolyLine) {
		this.mainPolyLine = mainPolyLine;
	}

	public List<MercatorPolyline> getAdjacentPolyLine() {
		return adjacentPolyLine;
	}

	public void setAdjacentPolyLine(List<MercatorPolyline> adjacentPolyLine) {
		this.adjacentPolyLine = adjacentPolyLine;
	}

	public void addAdjacentSchema(MercatorPolyline polyLine) {
		this.adjacentPolyLine.add(polyLine);
	}

}
