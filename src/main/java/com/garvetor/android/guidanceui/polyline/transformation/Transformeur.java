/*
 * Applies an android Matrix to every point of a graph and builds the arrow head. Matrix
 * application never edits its input: it returns new polylines and a new graph, copies importance,
 * keeps the adjacent order, and transforms the arrow only when one exists.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.graphics.Matrix;
import android.location.Location;

import com.garvetor.android.guidanceui.polyline.MercatorPolyline;
import com.garvetor.android.guidanceui.polyline.SchemaGraph;
import com.garvetor.android.mapmatching.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class Transformeur {

	private static MercatorPolyline applyMatrixToLocations(Matrix matrix,
			MercatorPolyline polyLine) {
		List<Location> locations = polyLine.getLocationMercator();
		List<Location> result = new ArrayList<Location>();
		// Points are packed as interleaved pairs for mapPoints, with latitude in even slots as x
		// and longitude in odd slots as y. Coordinates pass through float, so precision drops to
		// float on every step.
		float[] dest = new float[locations.size() * 2];
		float[] source = new float[locations.size() * 2];
		for (int i = 0; i < locations.size(); i++) {
			source[i * 2] = (float)locations.get(i).getLatitude();
			source[i * 2 + 1] = (float)locations.get(i).getLongitude();
		}
		matrix.mapPoints(dest, source);
		for (int i = 0; i < locations.size(); i++) {
			Location location = new Location(
					"com.garvetor.android.android.corelocation_for_computation");
			location.setLatitude(dest[i * 2]);
			location.setLongitude(dest[i * 2 + 1]);
			result.add(location);
		}
		MercatorPolyline line = new MercatorPolyline();
		line.setLocationMercator(result);
		line.setImportance(polyLine.getImportance());
		return line;
	}

	public static SchemaGraph applyMatrixToLocations(Matrix matrix,
			SchemaGraph schemaGraph) {
		List<MercatorPolyline> adjacens = schemaGraph.getAdjacentPolyLine();
		MercatorPolyline mainPolyLine = schemaGraph.getMainPolyLine();
		MercatorPolyline arrowPolyLine = schemaGraph.getArrow();
		MercatorPolyline newmainLine = applyMatrixToLocations(matrix,
				mainPolyLine);
		List<MercatorPolyline> adjacentResult = new ArrayList<MercatorPolyline>();
		for (MercatorPolyline polyLine : adjacens) {
			MercatorPolyline adjacentItem = applyMatrixToLocations(matrix,
					polyLine);
			adjacentResult.add(adjacentItem);
		}

		SchemaGraph result = new SchemaGraph();
		result.setMainPolyLine(newmainLine);
		if (arrowPolyLine != null) {
			MercatorPolyline newarrowPolyLine = applyMatrixToLocations(matrix,
					arrowPolyLine);
			result.setArrow(newarrowPolyLine);
		}
		result.setAdjacentPolyLine(adjacentResult);

		return result;
	}

	public static MercatorPolyline buildArrow(MercatorPolyline polyLine,
			double mainPathWidht) {
		List<Location> locations = polyLine.getLocationMercator();
		List<Location> result = new ArrayList<Location>();
		int size = locations.size();
		if (size >= 2) {
			Location lastPoint = locations.get(size - 1);
			Location antLastPoint = locations.get(size - 2);
			// The bearing is the direction of the last segment from getAngleRow. findLocation is
			// then called with this bearing and distances that are multiples of the width. With
			// width 30, bottom is -20 from the last point; left and right are 39 from bottom at
			// bearing plus and minus 90; and top is 45 from bottom along the bearing.
			double bearing = CapRotation.getAngleRow(antLastPoint, lastPoint);
			Location bottom = LocationUtils.findLocation(lastPoint, -mainPathWidht / 1.5,
					bearing);
			Location left = LocationUtils.findLocation(bottom, 1.3 * mainPathWidht,
					(90 + bearing));
			Location top = LocationUtils.findLocation(bottom,
					1.5 * mainPathWidht,  bearing);
			Location right = LocationUtils.findLocation(bottom, 1.3 * (mainPathWidht),
					bearing - 90);
			result.add(bottom);
			result.add(left);
			result.add(top);
			result.add(right);
			// Repeating bottom closes the outline as five points; getClosedPath also closes the
			// drawn path.
			result.add(bottom);
			MercatorPolyline line = new MercatorPolyline();
			line.setLocationMercator(result);
			return line;
		}
		// With fewer than two points, the main polyline object itself is returned, so the arrow
		// then shares its points.
		return polyLine;

	}

}
