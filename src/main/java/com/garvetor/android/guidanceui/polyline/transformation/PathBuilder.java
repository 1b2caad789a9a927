/*
 * Turns a manoeuvre into drawable paths. It decodes the main and adjacent polylines into a
 * SchemaGraph and runs that graph through an ordered chain of transformers, each getting the
 * result of the one before. It then converts each polyline into a PathPolyLine, first merging
 * adjacent polylines that continue one another.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import android.graphics.Rect;
import android.location.Location;

import com.garvetor.android.guidanceui.polyline.MercatorPolyline;
import com.garvetor.android.guidanceui.polyline.PathPolyLine;
import com.garvetor.android.guidanceui.polyline.SchemaGraph;
import com.garvetor.android.guidanceui.polyline.SchemaPath;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Polyline;

import java.util.ArrayList;
import java.util.List;

public class PathBuilder {

	private static SchemaGraph buildSchemaGraph(Manoeuvre manoeuvre) {
		Polyline mainSchema = manoeuvre.getMainPolyline();
		SchemaGraph graph = new SchemaGraph();
		MercatorPolyline mainLine = new MercatorPolyline(
				mainSchema.getEncodedPolyline());
		graph.setMainPolyLine(mainLine);
		List<Polyline> polylines = manoeuvre.getAdjacentsPolylines();
		for (Polyline polyline : polylines) {
			// Only adjacent polylines get an importance; the main line keeps 0.
			int importance = polyline.getImportance();
			MercatorPolyline line = new MercatorPolyline(
					polyline.getEncodedPolyline());
			line.setImportance(importance);
			graph.addAdjacentSchema(line);
		}
		return graph;
	}

	public static SchemaPath buidSchemaPath(Manoeuvre manoeuvre,
			Rect destRect, double mainPathWidth) {
		ArrayList<PolylineTransformer> transformations;
		transformations = new ArrayList<PolylineTransformer>();
		transformations.add(new OriginTranslation());
		transformations.add(new CapRotation());
		transformations.add(new LocationScalator());
		// The arrow is built after the first fit and before the second, so the repeated centring
		// and scaling include the arrow's points and keep it inside destRect.
		transformations.add(new ArrowCreator());
		transformations.add(new OriginTranslation());
		transformations.add(new LocationScalator());
		// Runs last because it moves the centred graph from the origin to the rect centre.
		transformations.add(new DestinationTranslation());

		SchemaGraph graph = buildSchemaGraph(manoeuvre);
		for (PolylineTransformer transformation : transformations) {
			graph = transformation.applyTransformationToPolyline(graph,
					destRect, mainPathWidth);

		}

		SchemaPath schemaPath = new SchemaPath();
		PathPolyLine mainPath = getPath(graph.getMainPolyLine());
		PathPolyLine arrowPath = getClosedPath(graph.getArrow());
		schemaPath.setMainPath(mainPath);
		schemaPath.setArrwoPath(arrowPath);
		List<MercatorPolyline> concatened = getConcatenedPoly(graph
				.getAdjacentPolyLine());
		for (MercatorPolyline polyLine : concatened) {
			PathPolyLine pathPoly = getPath(polyLine);
			schemaPath.addAdjacentPath(pathPoly);
		}
		return schemaPath;
	}

	public static PathPolyLine getPath(MercatorPolyline polyline) {
		PathPolyLine path = new PathPolyLine();
		List<Location> poList = polyline.getLocationMercator();
		path.setImpportance(polyline.getImportance());
		path.reset();
		// Precondition: the list needs at least one point. Longitude becomes path x and latitude
		// path y, undoing the swap made in Transformeur. The loop starts again at the first point,
		// adding a zero-length segment.
		path.moveTo((float) poList.get(0).getLongitude(), (float) poList.get(0)
				.getLatitude());
		for (Location location : poList) {
			path.lineTo((float) location.getLongitude(),
					(float) location.getLatitude());
		}
		return path;
	}

	public static List<MercatorPolyline> getConcatenedPoly(
			List<MercatorPolyline> polylines) {
		ArrayList<MercatorPolyline> result = new ArrayList<MercatorPolyline>();
		// Order matters: each polyline is either merged into an earlier result or appended as a
		// new entry.
		for (MercatorPolyline poly : polylines) {
			if (!concatenateNewPolyInExistingPolylines(result, poly)) {
				result.add(poly);
			}
		}
		return result;
	}

	public static boolean concatenateNewPolyInExistingPolylines(
			ArrayList<MercatorPolyline> result, MercatorPolyline poly) {
		boolean merged = false;
		for (MercatorPolyline resPoly : result) {
			if (resPoly.getLocationMercator().size() > 0 &&
					poly.getLocationMercator().size() > 0) { // Skip empty polylines to avoid index errors
				// Joins only end to start, when the gap is under 5 distanceTo units and the
				// importances match. The earlier polyline's list grows in place, so a later
				// polyline starting near the joined end also attaches to it. Only the first match
				// is used.
				if (resPoly.getLocationMercator()
						.get(resPoly.getLocationMercator().size() - 1)
						.distanceTo(poly.getLocationMercator().get(0)) < 5) {

					if (resPoly.getImportance() == poly.getImportance()) {
						resPoly.getLocationMercator().addAll(
								poly.getLocationMercator());
						merged = true;
						break;
					}
				}
			}
		}
		return merged;
	}

	public static PathPolyLine getClosedPath(MercatorPolyline polyline) {
		PathPolyLine path = getPath(polyline);
		path.close();
		return path;
	}

}
