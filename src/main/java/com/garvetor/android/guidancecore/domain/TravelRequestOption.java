/*
 * Holds the options for one route request (start and end points, an itinerary type and five
 * routing flags) and carries them between Android components as a Parcelable. An instance is built
 * empty, from a map of stored preference strings, or from a Parcel written by writeToParcel; the
 * Parcel read and write must keep the same field order. equals and hashCode compare only the
 * itinerary type and the flags, so two requests with different start or end points count as equal.
 */
package com.garvetor.android.guidancecore.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.garvetor.android.guidancecore.dao.OptionItineraryDAO.TypeItinerary;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.Map;

public class TravelRequestOption implements Parcelable {

    /**
     * Android uses this factory to rebuild instances and arrays after a Parcel crosses a process
     * or Bundle boundary.
     */
    public static final Creator<TravelRequestOption> CREATOR = new Creator<TravelRequestOption>() {
        @Override
        public TravelRequestOption[] newArray(final int size) {
            return new TravelRequestOption[size];
        }

        @Override
        public TravelRequestOption createFromParcel(final Parcel source) {
            return new TravelRequestOption(source);
        }
    };
    /**
     * Key under which callers can store an instance in a Bundle or Intent.
     */
    public static final String KEY_TravelRequestOption = "TravelRequestOption";
    private Location startLocation;
    private APILocation endLocation;
    private TypeItinerary typeItinerary;
    private boolean favoursMotorways;
    private boolean avoidTolls;
    private boolean avoidCongestionChargeZones;
    private boolean avoidOffroadConnections;
    private boolean allowBorderCrossings;

    /**
     * Sets the itinerary type to CONSEILLE_MICHELIN; all flags keep the Java default false and
     * both locations stay null.
     */
    public TravelRequestOption() {
        typeItinerary = TypeItinerary.CONSEILLE_MICHELIN;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing the order on one side
     * alone would shift every later value. Each boolean travels as an int, and only 1 reads back
     * as true.
     */
    private TravelRequestOption(final Parcel in) {
        startLocation = in.readParcelable(Location.class.getClassLoader());
        endLocation = in.readParcelable(APILocation.class.getClassLoader());
        typeItinerary = TypeItinerary.getFromCode(in.readInt());
        favoursMotorways = in.readInt() == 1;
        avoidTolls = in.readInt() == 1;
        avoidCongestionChargeZones = in.readInt() == 1;
        avoidOffroadConnections = in.readInt() == 1;
        allowBorderCrossings = in.readInt() == 1;
    }

    /**
     * With a null map the type is CONSEILLE_MICHELIN and border crossings are allowed, while the
     * other four flags stay false.
     */
    public TravelRequestOption(final Map<String, String> optionsFromPreferences) {
        if (optionsFromPreferences == null) {
            setTypeItinerary(TypeItinerary.CONSEILLE_MICHELIN);
            setAllowBorderCrossings(true);
        } else {
            TypeItinerary result = TypeItinerary.CONSEILLE_MICHELIN;
            // A missing or non-numeric "intItineraryType" makes parseInt throw
            // NumberFormatException, so the default type is kept and the cause is only logged.
            try {
                final int typeIti = Integer.parseInt(optionsFromPreferences.get("intItineraryType"));
                result = TypeItinerary.getFromCode(typeIti);
            } catch (final NumberFormatException e) {
                Log.i(TravelRequestOption.class.getSimpleName(), e.getMessage());
            }
            typeItinerary = result;
            // Boolean.parseBoolean returns false for a missing key or any text other than "true"
            // (case ignored), so absent preferences turn each flag off.
            favoursMotorways = Boolean.parseBoolean(optionsFromPreferences.get("isFavoriseAutoroute"));
            avoidOffroadConnections = Boolean.parseBoolean(optionsFromPreferences.get("isAvoidLNR"));
            avoidTolls = Boolean.parseBoolean(optionsFromPreferences.get("isAvoidPeage"));
            avoidCongestionChargeZones = Boolean.parseBoolean(optionsFromPreferences.get("isAvoidVignette"));
            // The stored preference says to avoid frontiers, so it is inverted: "true" gives
            // false, and a missing key gives true.
            allowBorderCrossings = !Boolean.parseBoolean(optionsFromPreferences.get("isAvoidFrontiers"));
        }
    }

    public Location getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(final Location startLocation) {
        this.startLocation = startLocation;
    }

    public TypeItinerary getTypeItinerary() {
        return typeItinerary;
    }

    public void setTypeItinerary(final TypeItinerary typeItinerary) {
        this.typeItinerary = typeItinerary;
    }

    public boolean isFavoursMotorways() {
        return favoursMotorways;
    }

    public void setFavoursMotorways(final boolean favoursMotorways) {
        this.favoursMotorways = favoursMotorways;
    }

    public boolean isAvoidTolls() {
        return avoidTolls;
    }

    public void setAvoidTolls(final boolean avoidTolls) {
        this.avoidTolls = avoidTolls;
    }

    public boolean isAvoidCongestionChargeZones() {
        return avoidCongestionChargeZones;
    }

    public void setAvoidCongestionChargeZones(final boolean avoidCongestionChargeZones) {
        this.avoidCongestionChargeZones = avoidCongestionChargeZones;
    }

    public boolean isAvoidOffroadConnections() {
        return avoidOffroadConnections;
    }

    public void setAvoidOffroadConnections(final boolean avoidOffroadConnections) {
        this.avoidOffroadConnections = avoidOffroadConnections;
    }

    public boolean isAllowBorderCrossings() {
        return allowBorderCrossings;
    }

    public void setAllowBorderCrossings(final boolean allowBorderCrossings) {
        this.allowBorderCrossings = allowBorderCrossings;
    }

    public APILocation getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(final APILocation endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * Returns the bearing of the start location, or 0 when no start location has been set.
     */
    public float getCourse() {

        return startLocation == null ? 0 : startLocation.getBearing();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the same order the Parcel constructor reads them. typeItinerary must be
     * non-null here because its option code is read from it directly.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(endLocation, flags);
        dest.writeInt(typeItinerary.getVmItineraryOptionCode());
        dest.writeInt(favoursMotorways ? 1 : 0);
        dest.writeInt(avoidTolls ? 1 : 0);
        dest.writeInt(avoidCongestionChargeZones ? 1 : 0);
        dest.writeInt(avoidOffroadConnections ? 1 : 0);
        dest.writeInt(allowBorderCrossings ? 1 : 0);

    }

    /**
     * Follows the usual prime-31 scheme, with 1231 for true and 1237 for false, the same values
     * Boolean.hashCode uses. It leaves out both locations, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (allowBorderCrossings ? 1231 : 1237);
        result = prime * result + (avoidCongestionChargeZones ? 1231 : 1237);
        result = prime * result + (avoidOffroadConnections ? 1231 : 1237);
        result = prime * result + (avoidTolls ? 1231 : 1237);
        result = prime * result + (favoursMotorways ? 1231 : 1237);
        result = prime * result + (typeItinerary == null ? 0 : typeItinerary.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a TravelRequestOption.
        if (TravelRequestOption.class != obj.getClass()) {
            return false;
        }
        final TravelRequestOption other = (TravelRequestOption) obj;
        if (allowBorderCrossings != other.allowBorderCrossings) {
            return false;
        }
        if (avoidCongestionChargeZones != other.avoidCongestionChargeZones) {
            return false;
        }
        if (avoidOffroadConnections != other.avoidOffroadConnections) {
            return false;
        }
        if (avoidTolls != other.avoidTolls) {
            return false;
        }
        if (favoursMotorways != other.favoursMotorways) {
            return false;
        }
        // The itinerary types are compared by reference, not with equals.
        if (typeItinerary != other.typeItinerary) {
            return false;
        }
        return true;
    }
}
