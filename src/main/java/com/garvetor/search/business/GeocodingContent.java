/*
 * Carries a parsed geocoding answer: the result count and the list of locations, left at 0 or null
 * when the response lacks them.
 */
package com.garvetor.search.business;

import java.util.List;

public class GeocodingContent
{
    private int nbResult;
    private List<MTPLocation> locations;

    public int getNbResult()
    {
        return nbResult;
    }

    public List<MTPLocation> getLocations()
    {
        return locations;
    }

    public void setNbResult(int nbResult)
    {
        this.nbResult = nbResult;
    }

    public void setLocations(List<MTPLocation> locations)
    {
        this.locations = locations;
    }
}
