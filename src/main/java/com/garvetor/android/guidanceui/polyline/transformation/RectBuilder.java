/*
 * Computes axis-aligned bounds in the transformed plane, with X taken from latitude and Y from
 * longitude. boundinBoxForSchema combines the main polyline, every adjacent polyline and the arrow
 * when present; the translation and scaling steps both read it.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.location.Location;

import com.garvetor.android.guidanceui.polyline.MercatorPolyline;
import com.garvetor.android.guidanceui.polyline.RectBound;
import com.garvetor.android.guidanceui.polyline.SchemaGraph;

import java.util.List;

public class RectBuilder {

	public static RectBound boundinBoxForPoints(MercatorPolyline polyLine) {
		List<Location> list = polyLine.getLocationMercator();
		RectBound rect = new RectBound();
		// Seeding with the first point keeps min and max from starting at a fixed value that may
		// lie outside the data. An empty list skips this and returns the RectBound as created.
		if (!list.isEmpty()) {
			Location location = list.get(0);
			rect.setMinX(location.getLatitude());
			rect.setMinY(location.getLongitude());
			rect.setMaxX(location.getLatitude());
			rect.setMaxY(location.getLongitude());
		}

		for (Location point : list) {
			rect.setMinX(Math.min(point.getLatitude(), rect.getMinX()));
			rect.setMinY(Math.min(point.getLongitude(), rect.getMinY()));
			rect.setMaxX(Math.max(point.getLatitude(), rect.getMaxX()));
			rect.setMaxY(Math.max(point.getLongitude(), rect.getMaxY()));
		}

		return rect;
	}

	public static RectBound boundinBoxForSchema(SchemaGraph graph) {
		RectBound mainBound = boundinBoxForPoints(graph.getMainPolyLine());

		if (graph.getAdjacentPolyLine() != null) {
			for (MercatorPolyline polyLine : graph.getAdjacentPolyLine()) {
				// Compose current rect
				RectBound rect = boundinBoxForPoints(polyLine);
				double x1 = Math.min(mainBound.getMinX(), rect.getMinX());
				double y1 = Math.min(mainBound.getMinY(), rect.getMinY());
				double x2 = Math.max(mainBound.getMaxX(), rect.getMaxX());
				double y2 = Math.max(mainBound.getMaxY(), rect.getMaxY());
				// Running union, e.g. main X 0..10 and adjacent X -5..4 become -5..10.
				mainBound.set(x1, y1, x2, y2);
			}
		}
		// The arrow is null until ArrowCreator has run, so the early steps bound only the lines.
		if (graph.getArrow() != null) {
			// Compose current rect for arrow
			RectBound rect = boundinBoxForPoints(graph.getArrow());
			double x1 = Math.min(mainBound.getMinX(), rect.getMinX());
			double y1 = Math.min(mainBound.getMinY(), rect.getMinY());
			double x2 = Math.max(mainBound.getMaxX(), rect.getMaxX());
			double y2 = Math.max(mainBound.getMaxY(), rect.getMaxY());
			mainBound.set(x1, y1, x2, y2);

		}
		return mainBound;
	}
}
