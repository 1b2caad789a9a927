/*
 * One step of PathBuilder's chain, returning the graph passed to the next step.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.graphics.Rect;

import com.garvetor.android.guidanceui.polyline.SchemaGraph;

public interface PolylineTransformer {

	SchemaGraph applyTransformationToPolyline(SchemaGraph graph,
			Rect destRect, double mainPathWidht);

}
