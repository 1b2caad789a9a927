/*
 * Moves the graph so that its origin lands on the centre of destRect.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.garvetor.android.guidanceui.polyline.SchemaGraph;

public class DestinationTranslation implements PolylineTransformer {

	@Override
	public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect destRect,
			double mainPathWidht) {
		Matrix matrix = new Matrix();
		// x carries latitude, which is drawn later as y, so it takes the vertical centre. Int
		// division floors, e.g. height 101 and top 10 give 60.
		matrix.setTranslate(destRect.height() / 2 + destRect.top,
				destRect.width() / 2 + destRect.left);

		return Transformeur.applyMatrixToLocations(matrix, graph);
	}

}
