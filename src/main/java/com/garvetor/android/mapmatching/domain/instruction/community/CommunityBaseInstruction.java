/*
 * Turns a community report into a prioritized instruction placed along the traveled distance, and
 * tracks whether the current user may qualify it. The constructor copies position and priority,
 * then derives the action start, vigilance start and end distances through three overridable
 * compute methods, so subclasses change the geometry only by overriding them. Optional report
 * values are copied with null mapped to 0. Parcel writing and reading share one field order. The
 * qualifiable flag is raised by the distance-and-user overload of updateQualifiable, or copied
 * from another instance with the same poiId.
 */
package com.garvetor.android.mapmatching.domain.instruction.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.Vocable;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;
import com.garvetor.community.model.instruction.CommunityInstruction;

/**
 * Basic class inherited by other Community instructions :
 * please note this class does not have any identifier for the information category
 * and must not be used as a core class to open
 */
public class CommunityBaseInstruction extends PrioritizedInformationInstruction implements Vocable {

    protected int bearing; // The bearing indicated by the instruction
    protected int speedLimit; // The speed limit indicated by the instruction
    protected long poiId;  // the id of the instruction on the backend : serves for instance to add comment to the instruction
    protected String userNameOfLastWitness;
    /**
     * Starts false and is changed only by the updateQualifiable overloads; equals and hashCode
     * ignore it.
     */
    protected boolean qualifiable = false; // if the user is physically able to qualify the instruction
    protected int timeSinceLastUpdateInMs;
    /**
     * An instance field, not static, but its initializer runs before the constructor body, so
     * computeVigilanceStartDist can read it when called from the constructor.
     */
    protected final double DEFAULT_VIGILANCE_LENGHT = 500d; // default length for the vigilance phase before an action phase : 500 meters
    /**
     * Half-width of the qualifying window around the coordinate distance: the base isInRange
     * accepts coordinateDist ± 50, and subclasses may drop the upper bound.
     */
    protected static final double QUALIFIABLE_RANGE = 50; // The length before the instruction during which the user can qualify the instruction
    protected SpeechMessage speechMessage;



    public CommunityBaseInstruction(){
        super();
    }

    /**
     * Reads the parent's fields first, then these in exactly the order writeToParcel writes them;
     * the final byte becomes qualifiable, with any nonzero value meaning true.
     */
    public CommunityBaseInstruction(Parcel in){
        super(in);
        this.bearing = in.readInt();
        this.speedLimit = in.readInt();
        this.poiId = in.readLong();
        this.timeSinceLastUpdateInMs = in.readInt();
        this.userNameOfLastWitness = in.readString();
        this.qualifiable = in.readByte() != 0;
    }

    public CommunityBaseInstruction(CommunityInstruction communityInstruction, double declarationDistToCurrentLocation) {
        super();
        this.setLatitude(communityInstruction.getLatitude());
        this.setLongitude(communityInstruction.getLongitude());
        this.setPriority(communityInstruction.getPriority());
        // Set before the compute calls because the default computeActionStartDist reads this value
        // back through getCoordinateDist.
        this.setCoordinateDist(declarationDistToCurrentLocation);

        // A null action length counts as 0, and intValue drops any fraction, so 120.9 becomes 120.
        double actionLength = communityInstruction.getActionLength() != null ? communityInstruction.getActionLength().intValue() : 0;

        // Fill up action start, vigilance start and end dist to be relative to the covered distance +declarationDistToCurrentLocation
        this.setActionStartDist(computeActionStartDist(declarationDistToCurrentLocation, actionLength));
        // With the default rule, a declaration distance of 1200 gives a vigilance start of 700,
        // and 300 gives 0.
        this.setVigilanceStartDist(computeVigilanceStartDist(declarationDistToCurrentLocation, actionLength));
        this.setEndDist(computeEndDist(declarationDistToCurrentLocation, actionLength));

        // If any getter throws, the exception is dropped: fields assigned before the failure keep
        // their values and the rest stay at 0 or null.
        try {
        this.bearing = communityInstruction.getBearing() != null ?  communityInstruction.getBearing().intValue() :0;
        this.speedLimit = communityInstruction.getSpeedLimit() != null ? communityInstruction.getSpeedLimit().intValue() : 0;
        // Caps the converted value at Integer.MAX_VALUE before the cast, so 40,000 minutes
        // (2,400,000,000 ms) is stored as 2,147,483,647 rather than wrapping.
        this.timeSinceLastUpdateInMs = (int) Math.min(communityInstruction.getMinutesSinceLastUpdate() * 60000L, Integer.MAX_VALUE);
        this.userNameOfLastWitness = communityInstruction.getLastUpdateUserName();
        this.poiId = communityInstruction.getPoiId();
        } catch (Exception e){

        }


    }

    /**
     * Field order must match the Parcel constructor; a new field has to be added to both at the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.bearing);
        dest.writeInt(this.speedLimit);
        dest.writeLong(this.poiId);
        dest.writeInt(this.timeSinceLastUpdateInMs);
        dest.writeString(this.userNameOfLastWitness);
        dest.writeByte((byte) (this.qualifiable ? 1 : 0));
    }

    // Equals and hashcode

    @Override
    public boolean equals(Object o) {
        // qualifiable and speechMessage are not compared, so instances differing only in those are
        // equal; hashCode uses the same fields, which keeps the two consistent.
        if (this == o) return true;
        if (!(o instanceof CommunityBaseInstruction)) return false;
        if (!super.equals(o)) return false;

        CommunityBaseInstruction that = (CommunityBaseInstruction) o;

        if (bearing != that.bearing) return false;
        if (poiId != that.poiId) return false;
        if (speedLimit != that.speedLimit) return false;
        if (timeSinceLastUpdateInMs != that.timeSinceLastUpdateInMs) return false;
        return !(userNameOfLastWitness != null ? !userNameOfLastWitness.equals(that.userNameOfLastWitness) : that.userNameOfLastWitness != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + bearing;
        result = 31 * result + speedLimit;
        // Folds the 64-bit poiId into an int by xoring its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (poiId ^ (poiId >>> 32));
        result = 31 * result + timeSinceLastUpdateInMs;
        result = 31 * result + (userNameOfLastWitness != null ? userNameOfLastWitness.hashCode() : 0);
        return result;
    }

    // Properties

    public int getBearing() {
        return bearing;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public long getPoiId() { return poiId; }

    public void setPoiId(long poiId) { this.poiId = poiId; }

    public int getTimeSinceLastUpdateInMs() {
        return timeSinceLastUpdateInMs;
    }

    public String getUserNameOfLastWitness() {
        return userNameOfLastWitness;
    }

    public void setUserNameOfLastWitness(String userNameOfLastWitness) { this.userNameOfLastWitness = userNameOfLastWitness; }

    /**
     * Base value meaning no event code; subclasses that carry a code override it.
     */
    public int getEventCode(){
        return -1;
    }

    public boolean isQualifiable() { return qualifiable; }

    /**
     * Ignores both arguments and returns the stored coordinate distance, so the action phase
     * starts at the reported point itself.
     */
    protected double computeActionStartDist(double declarationDistToCurrentLocation, double actionLength) {
        return  getCoordinateDist();
    }

    protected double computeVigilanceStartDist(double declarationDistToCurrentLocation,double actionLength){
        // Vigilance begins 500 before the point, clamped at 0 so it never goes negative.
        return (declarationDistToCurrentLocation <= DEFAULT_VIGILANCE_LENGHT ? 0 : declarationDistToCurrentLocation -DEFAULT_VIGILANCE_LENGHT);
    }

    protected double computeEndDist(double declarationDistToCurrentLocation, double actionLength){
        // Example: a declaration distance of 1000 with an action length of 120 ends at 1120.
        return declarationDistToCurrentLocation + actionLength;
    }


    /**
     * This overload can only raise the flag, and once true it stays true even out of range.
     * Example: with coordinateDist 1000, traveling 960 under a different user name sets it to
     * true.
     */
    public boolean updateQualifiable(double distanceTraveled, String supposedUserName){
        if (isInRange(distanceTraveled) && isDifferentUser(supposedUserName)){
            this.qualifiable = true;
        }
        return this.qualifiable;
    }

    /**
     * Copies the flag from another instance with the same poiId, which can also reset it to false;
     * a null instance or a different poiId leaves it unchanged.
     */
    public boolean updateQualifiable(CommunityBaseInstruction instruction){
        if(instruction != null && instruction.getPoiId() == this.getPoiId()){
            this.qualifiable = instruction.isQualifiable();
        }
        return this.qualifiable;
    }


    private boolean isDifferentUser(String supposedUserName) {
        // A missing name on either side counts as a different user; otherwise the names are
        // compared ignoring case.
        return ((supposedUserName == null || this.userNameOfLastWitness == null)|| (!supposedUserName.equalsIgnoreCase(this.userNameOfLastWitness)));
    }

    protected boolean isInRange(double distanceTraveled) {
        // Both bounds are inclusive: with coordinateDist 1000, traveled distances from 950 to 1050
        // are in range.
        return (distanceTraveled >= getCoordinateDist()-QUALIFIABLE_RANGE && distanceTraveled <= getCoordinateDist()+QUALIFIABLE_RANGE);
    }


    // ToString


    @Override
    public String toString() {
        String prioritizedInstructionStr = super.toString();
        prioritizedInstructionStr += " | poiId : ";
        prioritizedInstructionStr += this.poiId;
        prioritizedInstructionStr += " | qualifiable : ";
        prioritizedInstructionStr += this.qualifiable;
        prioritizedInstructionStr += " | username : ";
        prioritizedInstructionStr += this.userNameOfLastWitness;
        return prioritizedInstructionStr;
    }

    @Override
    public SpeechMessage getSpeechMessage() {
        return this.speechMessage;
    }

    @Override
    public void setSpeechMessage(SpeechMessage speechMessage) {
        this.speechMessage = speechMessage;
    }


    // Parcelable

    public static final Parcelable.Creator<CommunityBaseInstruction> CREATOR = new Parcelable.Creator<CommunityBaseInstruction>() {
        public CommunityBaseInstruction createFromParcel(Parcel in) {
            return new CommunityBaseInstruction(in);
        }

        public CommunityBaseInstruction[] newArray(int size) {
            return new CommunityBaseInstruction[size];
        }
    };


}
