/*
 * Holds a set of map-matching output (the user location state, driving side, distance traveled,
 * current Location, active information instructions, prioritized instructions, a typed report and
 * a community flag) and moves it across Android Parcels. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so a field added to one must be added at the same
 * position in the other. The SpeedInformationInterface values come from the stored Location and
 * from the active instruction whose step type is SpeedLimitInstruction, with -1 standing for an
 * absent value.
 */
package com.garvetor.android.mapmatching.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.SpeedLimitInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.garvetor.community.model.enums.HandTraffic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Snapshot of map matching report
 */
public class Snapshot<R extends MapMatchingReport> implements SpeedInformationInterface,
                                                              Parcelable {

    /**
     * Parcel constructor
     *
     * @param out the Parcel containing data
     */
    public Snapshot(Parcel out) {
        // Enums travel as their name() string, with a null string for a missing value, so valueOf
        // can restore the constant; a name the enum does not know makes valueOf throw
        // IllegalArgumentException.
        String       userLocationStateEnumName = out.readString();
        if (userLocationStateEnumName == null) {
            userLocationState = null;
        } else {
            userLocationState = UserLocationState.valueOf(userLocationStateEnumName);
        }
        String drivingDirectionEnumName = out.readString();
        if(drivingDirectionEnumName == null){
            drivingDirection=null;
        }else{
            drivingDirection=HandTraffic.valueOf(drivingDirectionEnumName);
        }
        distanceTraveled  = out.readDouble();
        currentLocation   = (Location) out.readParcelable(Location.class.getClassLoader());
        // readList appends into the list made by the field initializer, which has already run
        // before this body, so the restored list starts empty and is an ArrayList.
        out.readList(activeInstructions, Snapshot.class.getClassLoader());
        // The cast to R is unchecked, so the report's class is whatever was written to the Parcel
        // and is not checked against R here.
        report = (R)out.readParcelable(Snapshot.class.getClassLoader());
        out.readList(prioritizedInstructions, Snapshot.class.getClassLoader());
        // The boolean is stored as 1 or 0, and any other int reads back as false.
        communityAvailable = out.readInt() == 1;
    }

    public Snapshot() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null enum is written as a null string so the constructor can tell it apart and restore
        // null.
        if (userLocationState == null) {
            dest.writeString(null);
        } else {
            dest.writeString(userLocationState.name());
        }
        if(drivingDirection==null){
            dest.writeString(null);
        }else{
            dest.writeString(drivingDirection.name());
        }
        dest.writeDouble(distanceTraveled);
        dest.writeParcelable(currentLocation,flags);
        dest.writeList(activeInstructions);
        dest.writeParcelable(report, flags);
        dest.writeList(prioritizedInstructions);
        dest.writeInt(communityAvailable ? 1 : 0);
    }

    private boolean communityAvailable;

    protected UserLocationState userLocationState;
    protected R report;

    protected double distanceTraveled;

    protected Location currentLocation;
    protected List<InformationInstruction> activeInstructions = new ArrayList<>();
    protected List<PrioritizedInformationInstruction> prioritizedInstructions = new ArrayList<>();
    public String communityUsername;
    private HandTraffic drivingDirection;

    public boolean isCommunityAvailable() {
        return communityAvailable;
    }

    public void setCommunityAvailable(boolean isCommunityActive) {
        this.communityAvailable = isCommunityActive;
    }

    public UserLocationState getUserLocationState() {
        return userLocationState;
    }

    public void setUserLocationState(UserLocationState userLocationState) {
        this.userLocationState = userLocationState;
    }

    public R getMapMachingReport() {
        return report;
    }

    public void setMapMachingReport(R mapMachingReport) {
        this.report = mapMachingReport;
    }

    /**
     * Delegates to the report, so the report must be set first; with a null report this throws
     * NullPointerException.
     */
    public MapMatchingState getMapMatchingReportState(){
        return report.getState();
    }

    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    public void setDistanceTraveled(double distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public List<PrioritizedInformationInstruction> getPrioritizedInstructions() {
        return prioritizedInstructions;
    }

    public void setPrioritizedInstructions(
            List<PrioritizedInformationInstruction> prioritizedInstructions) {
        // Stores the caller's list itself, so later changes the caller makes to that list show up
        // here.
        this.prioritizedInstructions = prioritizedInstructions;
    }

    /**
     * Linear scan that returns the first active instruction whose step type is the given enum
     * constant, compared by identity. It returns null when nothing matches or the list is empty.
     */
    public InformationInstruction getInformationInstructionOfType(StepType stepType) {
        Iterator<InformationInstruction> iterator = activeInstructions.iterator();
        InformationInstruction instruction;
        while (iterator.hasNext()) {
            instruction = iterator.next();
            if (instruction.getStepType() == stepType) {
                return instruction;
            }
        }
        instruction = null;
        return instruction;
    }


    /**
     * Replaces the list reference without copying. The caller can still modify the list through
     * its own reference, and a null list makes later lookups throw NullPointerException.
     */
    public void setInformationInstructions(List<InformationInstruction> informations) {
        this.activeInstructions = informations;
    }

    @Override
    public String toString() {
        return "Snapshot{" +
                "State=" + userLocationState +
                ", distance=" + distanceTraveled +
                ", Loc=" + currentLocation +
                ", activeInstructions=" + activeInstructions +
                ", report=" + report +
                ", PI=" + prioritizedInstructions +
                '}';
    }

    @Override
    public double getSpeedLimit() {
        // The lookup may return null, and casting null is allowed, which leads to the -1 default
        // below.
        SpeedLimitInstruction speedLimitInstruction = (SpeedLimitInstruction) getInformationInstructionOfType(StepType.SpeedLimitInstruction);

        double speedLimit = -1;
        if(speedLimitInstruction != null){
            speedLimit = speedLimitInstruction.getSpeedLimit();
        }

        return speedLimit;
    }

    @Override
    public double getSpeed() {
        // Returns the Location's float speed widened to double, or -1 when no location is set.
        return getCurrentLocation() != null ? getCurrentLocation().getSpeed() : -1;
    }

    public List<InformationInstruction> getActiveInstructions() {
        // A read-only view of the list held at call time: callers cannot add or remove, but
        // changes made through the original list are visible.
        return Collections.unmodifiableList(activeInstructions);
    }

    public HandTraffic getDrivingDirection() {
        return drivingDirection;
    }

    public void setDrivingDirection(HandTraffic drivingDirection) {
        this.drivingDirection = drivingDirection;
    }
}
