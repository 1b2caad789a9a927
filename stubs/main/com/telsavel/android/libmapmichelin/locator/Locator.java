package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"): a conversion between WGS84 and a
 * map's own coordinates, implemented by the project's Mdm35 and Utm.
 */
public interface Locator {

    double getGroundPixelSize(double pixelSize, double longitude, double latitude);

    GeoPoint wgs84ToMapRef(double longitude, double latitude);

    GeoPoint mapRefToWGS84(double x, double y);
}
