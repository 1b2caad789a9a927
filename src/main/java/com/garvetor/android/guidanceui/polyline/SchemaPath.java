/*
 * Holds the drawable result of PathBuilder.buidSchemaPath: one open main path, one closed arrow
 * path and the adjacent paths after merging.
 */
package com.garvetor.android.guidanceui.polyline;

import java.util.ArrayList;
import java.util.List;

public class SchemaPath {

	private PathPolyLine mainPath;
	/**
	 * Starts empty, so addAdjacentPath can be called without first setting a list.
	 */
	private List<PathPolyLine> adjacentPath = new ArrayList<PathPolyLine>();
	private PathPolyLine arrwoPath;

	public PathPolyLine getMainPath() {
		return mainPath;
	}

	public void setMainPath(PathPolyLine mainPath) {
		this.mainPath = mainPath;
	}

	public List<PathPolyLine> getAdjacentPath() {
		return adjacentPath;
	}

	public void setAdjacentPath(List<PathPolyLine> adjacentPath) {
		this.adjacentPath = adjacentPath;
	}

	public PathPolyLine getArrwoPath() {
		return arrwoPath;
	}

	public void setArrwoPath(PathPolyLine arrwoPath) {
		this.arrwoPath = arrwoPath;
	}

	public void addAdjacentPath(PathPolyLine path) {
		this.adjacentPath.add(path);
	}

}
