package com.telsavel.android.libguidanceui.polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe qui définie la géométrie d'un schéma sous forme d'une polyligne mercator
 */
public class SchemaGraph {

	private MercatorPolyline mainPolyLine;
	/**
	 * Created empty in the constructor so addAdjacentSchema() works straight away; passing null to
	 * the setter makes later adds throw NullPointerException.
	 */
	private List<MercatorPolyline> adjacentPolyLine;
	/**
	 * Public field that also has a getter and setter; both reach the same value.
	 */
	public MercatorPolyline arrow;

	public MercatorPolyline getArrow() {
		return arrow;
	}

	public void setArrow(final MercatorPolyline arrow) {
		this.arrow = arrow;
	}

	public MercatorPolyline getMainPolyLine() {
		return mainPolyLine;
	}

	public void setMainPolyLine(final MercatorPolyline mainPolyLine) {
		this.mainPolyLine = mainPolyLine;
	}

	public List<MercatorPolyline> getAdjacentPolyLine() {
		return adjacentPolyLine;
	}

	public void setAdjacentPolyLine(final List<MercatorPolyline> adjacentPolyLine) {
		this.adjacentPolyLine = adjacentPolyLine;
	}

	/**
	 * ajout de la polyligne à la géométrie de la carte
	 * @param polyLine
	 */
	public void addAdjacentSchema(final MercatorPolyline polyLine) {
		this.adjacentPolyLine.add(polyLine);
	}

	public SchemaGraph() {
		adjacentPolyLine = new ArrayList<MercatorPolyline>();

	}



}
