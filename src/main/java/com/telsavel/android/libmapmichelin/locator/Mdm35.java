/*
 * Converts between WGS84 degrees and planar map coordinates using a spherical Mercator scaled by
 * the cosine of a 35-degree reference latitude, and gives the ground size of a pixel. The forward
 * and inverse methods share COEFF and Y0, so changing either constant changes both directions and
 * they must stay matched.
 */
package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * <p>
 * Basic mercator projection with a reference latitude of 35 degrees
 */
public class Mdm35 implements Locator
{
	private static final double A =6.371e6;	// earth radius  
	private static final double COEFF = A*Math.cos(0.61086523819801535308); // cos(latref=35.0*DEG/RAD);
	private static final double Y0 = Math.log(Math.tan(1.090830782496456));

	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		double lat_rad = Math.PI * latitude / 180 ;
		// Combined with the next line this is psp times cos(latitude) over cos(35°), so at 35°
		// latitude the result equals psp.
		double pixel_ground_size = psp / COEFF ;  
		pixel_ground_size = A * pixel_ground_size * Math.cos(lat_rad) ;
	
		return pixel_ground_size;
	}

	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		
		double dx = COEFF * Math.PI * longitude / 180 ;
		double dy = Math.log(Math.tan(Math.PI / 4 + Math.PI * latitude / 180 / 2));
		dy = COEFF * (dy-Y0);
		
		// y goes first, in the slot that mapRefToWGS84 fills with latitude.
		return new GeoPoint(dy, dx);
	}

	@Override
	public GeoPoint mapRefToWGS84(double x, double y) {
		double longitude = 180 * x / Math.PI / COEFF;
		double latitude = 180 * 2 * (Math.atan(Math.exp(y/COEFF+Y0))-Math.PI/4) / Math.PI;
		
		return new GeoPoint(latitude, longitude);
	}

}
