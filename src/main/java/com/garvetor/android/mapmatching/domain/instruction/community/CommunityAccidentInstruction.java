package com.garvetor.android.mapmatching.domain.instruction.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.community.model.instruction.CommunityInstruction;

/**
 * @see com.garvetor.community.model.instruction.CommunityInstruction
 * This kind of instruction is only expected around its vigilance point.
 * Hence, its endDist attribute is meaningless : it is set to its coordinate and must not be used.
 * Parcelable, comparable, and has an information category.
 */
public class CommunityAccidentInstruction extends CommunityBaseInstruction {

/**
 * Value returned by getEventCode for every accident instruction.
 */
public static final int EVENT_CODE = 267;

    public CommunityAccidentInstruction(CommunityInstruction communityInstruction, double declarationDistToCurrentLocation) {
        super(communityInstruction, declarationDistToCurrentLocation);
    }


    public CommunityAccidentInstruction(){}

    public CommunityAccidentInstruction(Parcel in){
        super(in);
    }

    @Override
    public StepType getStepType() {
        return StepType.CommunityAccidentInstruction;
    }

    /**
     * Always in vigilance and never in action, whatever the distance travelled.
     */
    @Override
    public boolean isVigilancePhase(double distanceTraveled) {
        return true;
    }

    @Override
    public boolean isActionPhase(double distanceTraveled) {
        return false;
    }

    @Override
    public int getEventCode() {
        return EVENT_CODE ;
    }

    /**
     * Collapses the end onto the coordinate, so the action length has no effect. This method runs
     * from the base constructor and relies only on its arguments and inherited state.
     */
    @Override
    protected double computeEndDist(double coordinateDist, double actionLength) {
        return coordinateDist;}


    @Override
    public String getIdCategory() {
        // Fixed category identifier, independent of any instance data.
        return "I_TE_1";
    }


    // Parcelable

    public static final Parcelable.Creator<CommunityAccidentInstruction> CREATOR = new Parcelable.Creator<CommunityAccidentInstruction>() {
        public CommunityAccidentInstruction createFromParcel(Parcel in) {
            return new CommunityAccidentInstruction(in);
        }

        public CommunityAccidentInstruction[] newArray(int size) {
            return new CommunityAccidentInstruction[size];
        }
    };

}
