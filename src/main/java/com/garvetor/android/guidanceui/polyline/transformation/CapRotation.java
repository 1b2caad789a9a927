/*
 * Rotates the whole graph about the origin so that its first main segment points along negative x,
 * relying on a preceding origin translation to make that origin the graph centre. It also supplies
 * the segment angle that Transformeur.buildArrow uses.
 */
package com.garvetor.android.guidanceui.polyline.transformation;

import static java.lang.Math.PI;
import static java.lang.Math.acos;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Location;

import com.garvetor.android.guidanceui.polyline.SchemaGraph;

import java.util.List;

public class CapRotation implements PolylineTransformer {

    public static Matrix capTransformation(Location fromLoc, Location toLoc) {
        if (fromLoc.getLatitude() == toLoc.getLatitude()
                && fromLoc.getLongitude() == toLoc.getLongitude()) {
            // Coincident points give no direction, so no rotation is applied.
            return new Matrix();
        }
        // Angle of the segment from the longitude axis, plus 90; with the branch below it turns
        // any (x=latitude, y=longitude) segment onto negative x. E.g. from (0,0) to (1,1) the
        // angle is 135, and rotating (1,1) by 135 degrees gives (-1.41, 0).
        double lc_angle = getAngle(fromLoc, toLoc);
        double rotation;

        if (fromLoc.getLatitude() < toLoc.getLatitude()) {
            rotation = lc_angle;
        } else {
            // E.g. from (0,0) to (0,1): angle 90, rotation -270, which maps (0,1) to (-1,0).
            rotation = -lc_angle - 180;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate((float) rotation);
        return matrix;
    }

    public static double getAngle(Location fromLoc, Location toLoc) {
        double lc_cote_gauche = sqrt(
                pow(toLoc.getLatitude() - fromLoc.getLatitude(), 2)
                        + pow(toLoc.getLongitude() - fromLoc.getLongitude(), 2));
        double lc_cos = (toLoc.getLongitude() - fromLoc.getLongitude())
                / lc_cote_gauche;
        double lc_alpha = acos(lc_cos);
        return 180 * lc_alpha / PI + 90;
    }

	/**
	 * Angle in degrees measured from the latitude axis and signed by the longitude change: (1,0)
	 * gives 0, (0,1) gives 90, (0,-1) gives -90, and coincident points give 0.
	 */
	public static double getAngleRow(Location fromLoc, Location toLoc) {
		double lc_cote_gauche = toLoc.getLatitude() - fromLoc.getLatitude();
		double lc_cote_bas = toLoc.getLongitude() - fromLoc.getLongitude();
		double distance = sqrt((lc_cote_gauche * lc_cote_gauche) + (lc_cote_bas * lc_cote_bas));
		double angle = 0.0;
		if (distance != 0) {
			double cos = lc_cote_gauche / distance;
			double alpha = acos(cos);
			angle = 180 * alpha / PI;
			if (lc_cote_bas < 0) {
				angle = -angle;
			}
		}
		return angle;
	}

	@Override
	public SchemaGraph applyTransformationToPolyline(SchemaGraph graph, Rect destRect,
			double mainPathWidht) {
		List<Location> locations = graph.getMainPolyLine().getLocationMercator();

		if (locations.size() >= 2) {
			Location firstPoint = locations.get(0);
			Location secondPoint = locations.get(1);
			Matrix matrix = capTransformation(firstPoint, secondPoint);
			graph = Transformeur.applyMatrixToLocations(matrix, graph);
		}

		return graph;

	}

}
