/*
 * Holds one point of an itinerary trace as the polyline decoder and the parcel reader make it.
 * Position and zoom level range come from the constructor; the distance along the route is set
 * separately afterwards and stays at DEFAULT_DIST_AT_COORD until something sets it.
 */
package com.telsavel.android.libvmapiclient.business;

/**
 * A point of an itinerary trace, with the zoom levels it shows at and its distance from the
 * start along the route (in metres, DEFAULT_DIST_AT_COORD while unknown).
 */
public class APIItineraryPoint
{
    /**
     * Being negative, this value cannot be a real distance from the start, so code that reads a
     * point can tell an unknown distance from a real one.
     */
    public static final double DEFAULT_DIST_AT_COORD = -1.0;

    private double latitude;
    private double longitude;
    private int zoomLevelRange;
    private double distAtCoord = DEFAULT_DIST_AT_COORD;

    public APIItineraryPoint(double latitude, double longitude, int zoomLevelRange)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevelRange = zoomLevelRange;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    /**
     * The zoom level range has no setter, so it keeps the value given at construction.
     */
    public int getZoomLevelRange()
    {
        return zoomLevelRange;
    }

    public double getDistAtCoord()
    {
        return distAtCoord;
    }

    public void setDistAtCoord(double distAtCoord)
    {
        this.distAtCoord = distAtCoord;
    }
}
