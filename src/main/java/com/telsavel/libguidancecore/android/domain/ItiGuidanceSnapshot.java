/*
 * Holds one moment of route guidance: the guidance state, current manoeuvre, distances and time
 * left, location, map-matching result, user-location state and active instructions.
 * getManoeuvreState places distanceTraveled against the manoeuvre's distance marks to get ACTION,
 * REST or VIGILANCE. The phase predicates, the comparison with another snapshot and the
 * main-direction lookups all build on it. Only part of this state goes through Parcelable.
 */
package com.telsavel.libguidancecore.android.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.libguidancecore.android.domain.manoeuvre.InformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.StepType;
import com.telsavel.libguidancecore.android.stateguidance.GuidanceState;

import java.util.ArrayList;
import java.util.List;

public class ItiGuidanceSnapshot implements Parcelable {

    /**
     * Phases derived from distanceTraveled in getManoeuvreState; a snapshot outside all three
     * ranges has no phase (null).
     */
    public enum ManoeuvreState {
        ACTION, VIGILANCE, REST
    }

    private GuidanceState         guidanceState;
    private Manoeuvre             manoeuvre;
    private boolean               isLastManoeuvre;
    private double                distanceToEndManoeuvre;
    private Location              currentLocation;
    private double                remainDistance;
    /**
     * Distance from the itinerary start; together with the manoeuvre's marks it is the only input
     * to the phase calculation.
     */
    private double                distanceTraveled;
    private long                  remainTime;
    private MapMatchingReport     mapMachingReport;
    private UserLocationState     userLocationState;
    /**
     * Starts empty so getInformationInstructionOfType returns null rather than failing before a
     * list is set.
     */
    private List<InformationInstruction> activeInformationsInstructions = new ArrayList<InformationInstruction>();

    private List<PrioritizedInformationInstruction> prioritizedInstructions = new ArrayList<PrioritizedInformationInstruction>();

    public List<PrioritizedInformationInstruction> getPrioritizedInstructions() {
        return this.prioritizedInstructions;
    }

    public void setPrioritizedInstructions(final List<PrioritizedInformationInstruction> prioritizedInstructions) {
        this.prioritizedInstructions = prioritizedInstructions;
    }

    /**
     * Returns the first active instruction whose step type matches by ==, or null when none
     * matches.
     */
    public InformationInstruction getInformationInstructionOfType(final StepType stepType) {
        InformationInstruction stepTypeValue = null;
        for (final InformationInstruction informationInstruction : this.activeInformationsInstructions) {
            if (informationInstruction.getStepType() == stepType) {
                stepTypeValue = informationInstruction;
                break;
            }
        }
        return stepTypeValue;
    }

    public void setInformationInstructions(final List<InformationInstruction> informations) {
        this.activeInformationsInstructions = informations;
    }

    public boolean isLastManoeuvre() {
        return this.isLastManoeuvre;
    }

    public void setIsLastManoeuvre(final boolean isLastManoeuvre) {
        this.isLastManoeuvre = isLastManoeuvre;
    }

    public double getDistanceToEndManoeuvre() {
        return this.distanceToEndManoeuvre;
    }

    public void setDistanceToEndManoeuvre(final double distanceToEndManoeuvre) {
        this.distanceToEndManoeuvre = distanceToEndManoeuvre;
    }

    public Location getCurrentLocation() {
        return this.currentLocation;
    }

    public void setCurrentLocation(final Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public double getRemainDistance() {
        return this.remainDistance;
    }

    public void setRemainDistance(final double distanceToTravel) {
        this.remainDistance = distanceToTravel;
    }

    public long getRemainTime() {
        return this.remainTime;
    }

    public void setRemainTime(final long timeToTravel) {
        this.remainTime = timeToTravel;
    }

    /**
     * Delegates to guidanceState, so a snapshot with no guidance state set throws
     * NullPointerException here.
     */
    public StateGuidanceEnum getStateGuidanceEnum() {
        return this.guidanceState.getStateGuidanceEnum();
    }

    public Manoeuvre getManoeuvre() {
        return this.manoeuvre;
    }

    public void setManoeuvre(final Manoeuvre manoeuvre) {
        this.manoeuvre = manoeuvre;
    }

    public static final Parcelable.Creator<ItiGuidanceSnapshot> CREATOR = new Parcelable.Creator<ItiGuidanceSnapshot>() {
        public ItiGuidanceSnapshot createFromParcel(final Parcel in) {
            final ItiGuidanceSnapshot itiGuidanceData = new ItiGuidanceSnapshot();
            // Fields are read in the order writeToParcel writes them; only guidance state,
            // manoeuvre, remaining distance and time and user location state are restored, and all
            // other fields keep their defaults.
            itiGuidanceData.guidanceState = in.readParcelable(StateGuidanceEnum.class.getClassLoader());
            itiGuidanceData.manoeuvre = in.readParcelable(Manoeuvre.class.getClassLoader());
            itiGuidanceData.remainDistance = in.readDouble();
            itiGuidanceData.remainTime = in.readLong();
            // A null string means no user location state; any other string must be a constant name
            // or valueOf throws IllegalArgumentException.
            final String userlocationEnumName = in.readString();
            if (userlocationEnumName == null) {
                itiGuidanceData.userLocationState = null;
            } else {
                itiGuidanceData.userLocationState = UserLocationState.valueOf(userlocationEnumName);
            }
            // Consumes the boolean array written last by writeToParcel so the parcel position
            // stays in step; its content is ignored.
            in.createBooleanArray();
            return itiGuidanceData;
        }

        public ItiGuidanceSnapshot[] newArray(final int size) {
            return new ItiGuidanceSnapshot[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.guidanceState, flags);
        dest.writeParcelable(this.manoeuvre, flags);
        dest.writeDouble(this.remainDistance);
        dest.writeLong(this.remainTime);
        // The enum travels by name, so writer and reader must agree on UserLocationState constant
        // names.
        if (this.userLocationState == null) {
            dest.writeString(null);
        } else {
            dest.writeString(this.userLocationState.name());
        }
        // Writes a one-element false array, which createFromParcel reads and discards; both ends
        // must change together.
        dest.writeBooleanArray(new boolean[1]);
    }

    /**
     * Mesure la distance realisée à partir du départ de l'itinéraire.
     * 
     * @param distanceTraveled
     */
    public void setDistanceTraveled(final double distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    public double getDistanceTraveled() {
        return this.distanceTraveled;
    }

    public boolean isRestPhase() {
        return getManoeuvreState() == ManoeuvreState.REST;
    }

    public boolean isVigilancePhase() {
        return getManoeuvreState() == ManoeuvreState.VIGILANCE;
    }

    /**
     * Example with startDist 0, endDisplayDist 100, startPreAnnoucementDist 400, endDist 600:
     * distanceTraveled 50 gives ACTION, 250 gives REST, 500 gives VIGILANCE, and 600 or more gives
     * null, as does a null manoeuvre.
     */
    public ManoeuvreState getManoeuvreState() {
        if (this.manoeuvre != null) {
            // Lower bounds are inclusive and upper bounds exclusive, so at exactly endDisplayDist
            // the phase moves from ACTION to REST.
            if (this.manoeuvre.getStartDist() <= this.distanceTraveled && this.distanceTraveled < this.manoeuvre.getEndDisplayDist()) {
                return ManoeuvreState.ACTION;
            } else if (this.manoeuvre.getEndDisplayDist() <= this.distanceTraveled
                    && this.distanceTraveled < this.manoeuvre.getStartPreAnnoucementDist()) {
                return ManoeuvreState.REST;
            } else if (this.manoeuvre.getStartPreAnnoucementDist() <= this.distanceTraveled
                    && this.distanceTraveled < this.manoeuvre.getEndDist()) {
                return ManoeuvreState.VIGILANCE;
            }
        }
        return null;
    }

    public boolean isActionPhase() {
        return getManoeuvreState() == ManoeuvreState.ACTION;
    }

    /**
     * True only when both snapshots are in the same one of the three phases; two snapshots with no
     * phase, or a null argument, give false.
     */
    public boolean isSamePhase(final ItiGuidanceSnapshot itiGuidanceData) {
        if (itiGuidanceData != null) {
            if (isRestPhase() && itiGuidanceData.isRestPhase()) {
                return true;
            } else if (isVigilancePhase() && itiGuidanceData.isVigilancePhase()) {
                return true;
            } else if (isActionPhase() && itiGuidanceData.isActionPhase()) {
                return true;
            }
        }
        return false;
    }

    public boolean isActionPhaseWithDifferentManoeuvres(final ItiGuidanceSnapshot itiGuidanceData) {
        // isSamePhase is false for a null argument, so the short circuit stops
        // itiGuidanceData.manoeuvre from being read on null; manoeuvres are compared by identity,
        // not equals.
        return (isSamePhase(itiGuidanceData) && isActionPhase() && this.manoeuvre != itiGuidanceData.manoeuvre);
    }

    public GuidanceState getGuidanceState() {
        return this.guidanceState;
    }

    public void setGuidanceState(final GuidanceState guidanceState) {
        this.guidanceState = guidanceState;
    }

    public MapMatchingReport getMapMachingReport() {
        return this.mapMachingReport;
    }

    public void setMapMachingReport(final MapMatchingReport mapMachingReport) {
        this.mapMachingReport = mapMachingReport;
    }

    public UserLocationState getUserLocationState() {
        return this.userLocationState;
    }

    public void setUserLocationState(final UserLocationState userLocationState) {
        this.userLocationState = userLocationState;
    }

    /**
     * Permet de recuperer le nom de la rue principale en fonction de l'etat du
     * manoeuvre
     */
    public String getMainDirectionName() {
        // ACTION and VIGILANCE imply a non-null manoeuvre, so the dereference happens only then;
        // REST or no phase yields null.
        return isActionPhase() ? this.manoeuvre.getMainDirectionInAction() : isVigilancePhase() ? this.manoeuvre
                .getMainDirectionInVigilance() : null;
    }

    /**
     * Checks the requested state, not the snapshot's current one; REST or null state, no
     * manoeuvre, or a name blank after trim gives false.
     */
    public boolean isMainDirectionValidForManoeuvreState(final ManoeuvreState manoeuvreState) {
        final Manoeuvre manoeuvre = getManoeuvre();
        String mainDirection = null;
        if (manoeuvre != null) {
            if (manoeuvreState == ManoeuvreState.ACTION) {
                mainDirection = manoeuvre.getMainDirectionInAction();
            } else if (manoeuvreState == ManoeuvreState.VIGILANCE) {
                mainDirection = manoeuvre.getMainDirectionInVigilance();
            }
            if (mainDirection != null && mainDirection.trim().length() > 0) {
                return true;
            }
        }
        return false;
    }
}
