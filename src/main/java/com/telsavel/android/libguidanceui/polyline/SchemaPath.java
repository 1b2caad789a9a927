package com.telsavel.android.libguidanceui.polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe qui définie la géométrie de la carte à partir de path
 * 
 *
 */
public class SchemaPath {

	private PathPolyLine mainPath;

	/**
	 * Created empty in the constructor so addAdjacentPath() works at once; a null given to the
	 * setter makes later adds throw NullPointerException.
	 */
	private List<PathPolyLine> adjacentPath;
	/**
	 * Null until setArrwoPath() is called.
	 */
	private PathPolyLine arrwoPath;

	public PathPolyLine getMainPath() {
		return mainPath;
	}

	public void setMainPath(final PathPolyLine mainPath) {
		this.mainPath = mainPath;
	}

	public List<PathPolyLine> getAdjacentPath() {
		return adjacentPath;
	}

	public void setAdjacentPath(final List<PathPolyLine> adjacentPath) {
		this.adjacentPath = adjacentPath;
	}

	public PathPolyLine getArrwoPath() {
		return arrwoPath;
	}

	public void setArrwoPath(final PathPolyLine arrwoPath) {
		this.arrwoPath = arrwoPath;
	}

	/**
	 *Ajout d'une polyligne à la géométrie de la carte
	 * @param path
	 */
	public void addAdjacentPath(final PathPolyLine path) {
		this.adjacentPath.add(path);
	}

	public SchemaPath() {
		adjacentPath = new ArrayList<PathPolyLine>();

	}



}
