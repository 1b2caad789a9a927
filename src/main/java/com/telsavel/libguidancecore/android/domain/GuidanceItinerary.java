/*
 * Extends the API itinerary with guidance data: the current instruction, destination, departure
 * location, and the raw response text and request URL for guidance and itinerary calls. For
 * Parcelable, writeToParcel appends instruction, destination and departure after the base class
 * data. The private parcel constructor runs the default constructor and then readFromParcel, which
 * reads the same fields in the same order. A static field holds one current itinerary for the
 * whole process.
 */
package com.telsavel.libguidancecore.android.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;

import java.util.List;

public class GuidanceItinerary extends APIItinerary implements Parcelable {
    private APIGuidanceInstruction instruction;
    private APILocation destination;
    private Location departure;

    /**
     * Raw response and URL strings for the guidance and itinerary calls; these four fields are not
     * written by writeToParcel.
     */
    private String guidanceResponse;
    private String guidanceURL;
    
    private String itiResponse;
    private String itiURL;


    /**
     * Current itinerary shared across the process; being public and static, it can be assigned
     * directly as well as through setActualGuidanceItinerary.
     */
    public static GuidanceItinerary actualGuidanceItinerary;

    public GuidanceItinerary(APIItinerary apiIti) {
        super(apiIti);
    }
    
    public GuidanceItinerary() {
        super();
    }
    
    public static GuidanceItinerary getActualGuidanceItinerary() {
        return actualGuidanceItinerary;
    }

    public static void setActualGuidanceItinerary(GuidanceItinerary actualGuidanceItinerary) {
        GuidanceItinerary.actualGuidanceItinerary = actualGuidanceItinerary;
    }

    public APIGuidanceInstruction getInstruction() {
        return instruction;
    }

    /**
     * Returns null when the itinerary has no points; otherwise returns a new Location that copies
     * only the latitude and longitude of the first point.
     */
    public Location getLocationForFirstItineraryPoint() {
        Location result = null;
        List<APIItineraryPoint> itiPoints = this.getItineraryPoints();
        if (itiPoints.isEmpty() == false) {
            APIItineraryPoint point = itiPoints.get(0);
            result = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");
            result.setLatitude(point.getLatitude());
            result.setLongitude(point.getLongitude());
        }
        return result;
    }

    /** For Parcelable implementation */
    private GuidanceItinerary(Parcel in) {
        // Runs the default constructor first so the base object is initialised, then fills the
        // fields from the parcel.
        this();
        readFromParcel(in);
    }

    public void setInstruction(final APIGuidanceInstruction instruction) {
        this.instruction = instruction;
    }

    /**
     * Must read in exactly the order writeToParcel writes: base data, then instruction,
     * destination, departure; any of the three may come back null.
     */
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.instruction = (APIGuidanceInstruction) in.readParcelable(APIGuidanceInstruction.class.getClassLoader());
        this.destination = in.readParcelable(APILocation.class.getClassLoader());
        this.departure = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<GuidanceItinerary> CREATOR = new Parcelable.Creator<GuidanceItinerary>() {
        public GuidanceItinerary createFromParcel(Parcel in) {
            return new GuidanceItinerary(in);
        }

        public GuidanceItinerary[] newArray(int size) {
            return new GuidanceItinerary[size];
        }
    };


    public APILocation getDestination() {
        return destination;
    }
    public void setDestination(final APILocation destination) {
        this.destination = destination;
    }
    public Location getDeparture() {
        return departure;
    }
    public void setDeparture(final Location departure) {
        this.departure = departure;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.instruction, flags);
        dest.writeParcelable(this.destination, flags);
        dest.writeParcelable(this.departure, flags);
    }

    public void setGuidanceResponse(String guidanceResponse) {
        this.guidanceResponse = guidanceResponse;
    }

    public String getGuidanceResponse() {
        return guidanceResponse;
    }

    public void setGuidanceURL(String guidanceURL) {
        this.guidanceURL = guidanceURL;
    }

    public String getGuidanceURL() {
        return guidanceURL;
    }

	public String getItiResponse() {
		return itiResponse;
	}

	public void setItiResponse(String response) {
		this.itiResponse = response;
	}

	public String getItiURL() {
		return itiURL;
	}

	public void setItiURL(String url) {
		this.itiURL = url;
	}
}
