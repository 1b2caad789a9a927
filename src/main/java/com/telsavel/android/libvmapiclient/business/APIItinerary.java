/*
 * Carries one computed itinerary between the parser, the app's code and Android parcels. The front
 * itinerary parser fills it through the setters: four totals and a list of trace points. The
 * parcel methods write and read the same fields in the same order, and CREATOR builds an empty
 * instance before it reads into it. Points go into a parcel as four plain values each, not as
 * parcelable objects, so only latitude, longitude, zoom level range and distance at coordinate
 * survive the trip.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An itinerary computed by the server: its trace and its totals (distances in metres, times in
 * seconds, toll cost in the currency of the request).
 */
public class APIItinerary implements Parcelable
{
    private List<APIItineraryPoint> itineraryPoints = new ArrayList<APIItineraryPoint>();
    private double totalDistance;
    private double drivingDistance;
    private double trafficTime;
    private double tollCost;

    public APIItinerary()
    {
    }

    /**
     * The copy holds the same point list object as the other itinerary, not a new list, so adding
     * or removing points through either one shows in both.
     */
    public APIItinerary(APIItinerary other)
    {
        itineraryPoints = other.itineraryPoints;
        totalDistance = other.totalDistance;
        drivingDistance = other.drivingDistance;
        trafficTime = other.trafficTime;
        tollCost = other.tollCost;
    }

    public List<APIItineraryPoint> getItineraryPoints()
    {
        return itineraryPoints;
    }

    public void setItineraryPoints(List<APIItineraryPoint> itineraryPoints)
    {
        this.itineraryPoints = itineraryPoints;
    }

    public double getTotalDistance()
    {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance)
    {
        this.totalDistance = totalDistance;
    }

    public double getDrivingDistance()
    {
        return drivingDistance;
    }

    public void setDrivingDistance(double drivingDistance)
    {
        this.drivingDistance = drivingDistance;
    }

    public double getTrafficTime()
    {
        return trafficTime;
    }

    public void setTrafficTime(double trafficTime)
    {
        this.trafficTime = trafficTime;
    }

    public double getTollCost()
    {
        return tollCost;
    }

    public void setTollCost(double tollCost)
    {
        this.tollCost = tollCost;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here is the parcel format: four totals, a point count, then four values per
        // point. readFromParcel must read in exactly this order, or every later field gets another
        // field's bytes.
        dest.writeDouble(totalDistance);
        dest.writeDouble(drivingDistance);
        dest.writeDouble(trafficTime);
        dest.writeDouble(tollCost);
        dest.writeInt(itineraryPoints.size());
        for (APIItineraryPoint point : itineraryPoints)
        {
            dest.writeDouble(point.getLatitude());
            dest.writeDouble(point.getLongitude());
            dest.writeInt(point.getZoomLevelRange());
            dest.writeDouble(point.getDistAtCoord());
        }
    }

    protected void readFromParcel(Parcel in)
    {
        totalDistance = in.readDouble();
        drivingDistance = in.readDouble();
        trafficTime = in.readDouble();
        tollCost = in.readDouble();
        int count = in.readInt();
        // Sizes the list to the point count read just before; a count of zero gives an empty list,
        // not null.
        itineraryPoints = new ArrayList<APIItineraryPoint>(count);
        for (int i = 0; i < count; i++)
        {
            // Java evaluates arguments from left to right, so latitude, longitude and zoom level
            // range are read in the same order writeToParcel wrote them.
            APIItineraryPoint point = new APIItineraryPoint(in.readDouble(), in.readDouble(), in.readInt());
            // Distance at coordinate is not a constructor argument, so it is read after the
            // constructor call and set on the point.
            point.setDistAtCoord(in.readDouble());
            itineraryPoints.add(point);
        }
    }

    /**
     * Android needs this public static field to rebuild itineraries from parcels; it starts from
     * the no-argument constructor and fills the instance with readFromParcel.
     */
    public static final Creator<APIItinerary> CREATOR = new Creator<APIItinerary>()
    {
        @Override
        public APIItinerary createFromParcel(Parcel source)
        {
            APIItinerary itinerary = new APIItinerary();
            itinerary.readFromParcel(source);
            return itinerary;
        }

        @Override
        public APIItinerary[] newArray(int size)
        {
            return new APIItinerary[size];
        }
    };
}
