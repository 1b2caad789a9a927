/*
 * Lets callers handle search locations under the API's own name and build them from a platform
 * Location or from a parcel. The no-argument constructor always sets a location type, the Location
 * constructor runs it before copying the fields, and the parcel constructor and CREATOR leave all
 * reading to the superclass.
 */
package com.telsavel.android.libvmapiclient.business;

import android.location.Location;
import android.os.Parcel;

import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;

/**
 * A place the API gives or takes (a geocoded address, an itinerary step). It is the search
 * library's {@link MTPLocation}, which holds the same fields, under the name the API callers use.
 */
public class APILocation extends MTPLocation
{
    public APILocation()
    {
        super();
        // MTPLocation writes its type into parcels, so a location always has one.
        locationType = MTPLocationType.UNKNOWN;
    }

    public APILocation(Location location)
    {
        // Calling this() first sets the type to UNKNOWN, and then set copies the fields of the
        // given platform Location onto the new object.
        this();
        set(location);
    }

    /**
     * Reads every field, the location type included, in the order the superclass wrote them.
     */
    public APILocation(Parcel in)
    {
        super(in);
    }

    /**
     * Android needs this field so that parcels rebuild APILocation objects rather than plain
     * MTPLocation ones.
     */
    public static final Creator<APILocation> CREATOR = new Creator<APILocation>()
    {
        @Override
        public APILocation createFromParcel(Parcel source)
        {
            return new APILocation(source);
        }

        @Override
        public APILocation[] newArray(int size)
        {
            return new APILocation[size];
        }
    };
}
