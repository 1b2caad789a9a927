/*
 * Holds one fixed latitude and longitude pair, set only by the constructor and read back through
 * the two getters.
 */
package com.telsavel.android.libvmapiclient.business;

/**
 * A WGS84 point given to the map referential request.
 */
public class APIGeoPoint
{
    private final double latitude;
    private final double longitude;

    public APIGeoPoint(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }
}
