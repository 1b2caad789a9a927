/*
 * Moves the graph so that the centre of its bounding box, including main, adjacent and arrow
 * points, sits at the origin, which the rotation and scaling steps use as their fixed point.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.garvetor.android.guidanceui.polyline.RectBound;
import com.garvetor.android.guidanceui.polyline.SchemaGraph;

public class OriginTranslation implements PolylineTransformer {

	private static Matrix buildTranslationMatrix(SchemaGraph graph) {
		RectBound bound = RectBuilder.boundinBoxForSchema(graph);
		double translatex = bound.getMinX()
				+ fdim(bound.getMaxX(), bound.getMinX()) / 2;
		double translatey = bound.getMinY()
				+ fdim(bound.getMaxY(), bound.getMinY()) / 2;
		Matrix matrix = new Matrix();
		matrix.setTranslate((float) -translatex, (float) -translatey);
		return matrix;
	}

	private static double fdim(double x, double y) {
		// Never negative: min 10 and max 30 give span 20, so the centre is 10 + 20/2 = 20 and the
		// translation is -20.
		return x <= y ? 0 : x - y;
	}

	@Override
	public SchemaGraph applyTransformationToPolyline(SchemaGraph graph,
			Rect destRect, double mainPathWidht) {
		Matrix matrix = buildTranslationMatrix(graph);
		return Transformeur.applyMatrixToLocations(matrix, graph);
	}
}
