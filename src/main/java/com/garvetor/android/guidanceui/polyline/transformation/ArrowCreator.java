/*
 * Adds the arrow head built from the end of the main polyline. Unlike the matrix steps, it changes
 * the graph it receives and returns that same object, and it ignores destRect.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.graphics.Rect;

import com.garvetor.android.guidanceui.polyline.MercatorPolyline;
import com.garvetor.android.guidanceui.polyline.SchemaGraph;

public class ArrowCreator implements PolylineTransformer {

	@Override
	public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect destRect,
			double mainPathWidht) {
		MercatorPolyline mainLine = graph.getMainPolyLine();
		graph.setArrow(Transformeur.buildArrow(mainLine, mainPathWidht));
		return graph;
	}

}
