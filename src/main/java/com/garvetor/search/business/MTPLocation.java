/*
 * Extends the platform Location with search fields (identifier, type, zoom level, address parts
 * and zip code) and makes it parcelable. writeToParcel writes the base Location first and then the
 * extra fields; readFromParcel rebuilds the base through Location.CREATOR, copies it in with set,
 * and reads the extras back in the same order, which both methods must keep.
 */
package com.garvetor.search.business;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.enums.MTPLocationType;

public class MTPLocation extends Location implements Parcelable
{
    /**
     * Provider name given to the base Location by both constructors.
     */
    private static String PROVIDER_NAME = "LIB_SEARCH";

    protected String locationId;
    protected MTPLocationType locationType;
    protected int zoomLevel;
    protected String formattedAddress;
    protected String formattedCity;
    protected String countryLabel;
    protected String ambiguityDescription;
    protected String zipcode;

    public MTPLocation()
    {
        super(PROVIDER_NAME);
    }

    /**
     * Builds a location from a parcel produced by writeToParcel; the parcel must be positioned at
     * the start of that data.
     */
    public MTPLocation(Parcel in)
    {
        super(PROVIDER_NAME);
        readFromParcel(in);
    }

    public String getLocationId()
    {
        return locationId;
    }

    public void setLocationId(String locationId)
    {
        this.locationId = locationId;
    }

    public MTPLocationType getLocationType()
    {
        return locationType;
    }

    public void setLocationType(MTPLocationType locationType)
    {
        this.locationType = locationType;
    }

    public int getZoomLevel()
    {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel)
    {
        this.zoomLevel = zoomLevel;
    }

    public String getFormattedAddress()
    {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress)
    {
        this.formattedAddress = formattedAddress;
    }

    public String getFormattedCity()
    {
        return formattedCity;
    }

    public void setFormattedCity(String formattedCity)
    {
        this.formattedCity = formattedCity;
    }

    public String getCountryLabel()
    {
        return countryLabel;
    }

    public void setCountryLabel(String countryLabel)
    {
        this.countryLabel = countryLabel;
    }

    public String getAmbiguityDescription()
    {
        return ambiguityDescription;
    }

    public void setAmbiguityDescription(String ambiguityDescription)
    {
        this.ambiguityDescription = ambiguityDescription;
    }

    public String getZipcode()
    {
        return zipcode;
    }

    public void setZipcode(String zipcode)
    {
        this.zipcode = zipcode;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public void readFromParcel(Parcel in)
    {
        // The base Location data comes first because writeToParcel calls the superclass before
        // writing the extras, so it is read first and copied into this object.
        Location location = Location.CREATOR.createFromParcel(in);
        set(location);
        locationId = in.readString();
        // The type travels as the int from getType and is turned back into an MTPLocationType
        // through fromId.
        locationType = MTPLocationType.fromId(in.readInt());
        zoomLevel = in.readInt();
        formattedAddress = in.readString();
        formattedCity = in.readString();
        countryLabel = in.readString();
        ambiguityDescription = in.readString();
        zipcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(locationId);
        // Each write here has a matching read in readFromParcel at the same position; adding or
        // reordering a field needs the same change on both sides.
        dest.writeInt(locationType.getType());
        dest.writeInt(zoomLevel);
        dest.writeString(formattedAddress);
        dest.writeString(formattedCity);
        dest.writeString(countryLabel);
        dest.writeString(ambiguityDescription);
        dest.writeString(zipcode);

    }

    /**
     * Recreates instances from a parcel through the parcel constructor and allocates typed arrays.
     */
    public static final Creator<MTPLocation> CREATOR = new Creator<MTPLocation>()
    {
        @Override
        public MTPLocation createFromParcel(Parcel source)
        {
            return new MTPLocation(source);
        }

        @Override
        public MTPLocation[] newArray(int size)
        {
            return new MTPLocation[size];
        }
    };

}
