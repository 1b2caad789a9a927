/*
 * Scales the graph uniformly so that its bounding box fits inside destRect.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.garvetor.android.guidanceui.polyline.RectBound;
import com.garvetor.android.guidanceui.polyline.SchemaGraph;

public class LocationScalator implements PolylineTransformer {

	private static Matrix buildScaleMatrix(SchemaGraph graph, Rect destRect) {
		RectBound bound = RectBuilder.boundinBoxForSchema(graph);
		double ratio1 = (bound.getMaxX() - bound.getMinX()) / destRect.height();
		double ratio2 = (bound.getMaxY() - bound.getMinY()) / destRect.width();
		// Taking the larger ratio keeps both axes inside: x span 200 over height 100 gives 2, y
		// span 50 over width 100 gives 0.5, so scale 0.5 yields 100 by 25.
		double ratio = Math.max(ratio1, ratio2);
		Matrix matrixScale = new Matrix();
		matrixScale.setScale((float) (1.0 / ratio), (float) (1.0 / ratio));
		return matrixScale;
	}

	@Override
	public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect destRect, double mainPathWidht) {
		Matrix matrix = buildScaleMatrix(graph, destRect);
		return Transformeur.applyMatrixToLocations(matrix, graph);
	}

}
