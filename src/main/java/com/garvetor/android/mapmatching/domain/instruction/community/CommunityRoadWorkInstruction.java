/*
 * Road-work variant of a community instruction, with event code 53 and its own category id. It
 * keeps the base distance geometry but makes the qualifying window open-ended past the point.
 */
package com.garvetor.android.mapmatching.domain.instruction.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.community.model.instruction.CommunityInstruction;

/**
 * @see com.garvetor.community.model.instruction.CommunityInstruction
 * Parcelable, comparable, and has an information category.
 */
public class CommunityRoadWorkInstruction extends CommunityBaseInstruction {


    /**
     * Returned by getEventCode in place of the base class's -1.
     */
    public static final int   EVENT_CODE  =   53 ;


    public CommunityRoadWorkInstruction(){
        super();
    }

    public CommunityRoadWorkInstruction(CommunityInstruction communityIntruction, double declarationDistToCurrentLocation){
        super(communityIntruction, declarationDistToCurrentLocation);
    }

    public CommunityRoadWorkInstruction(Parcel in){
        super(in);
    }

    @Override
    public StepType getStepType() {
        return StepType.CommunityRoadWorkInstruction;
    }

    @Override
    public int getEventCode()  {
        return EVENT_CODE;
    }


    @Override
    protected boolean isInRange(double distanceTraveled) {
        // Only a lower bound applies. With coordinateDist 1000, any traveled distance from 950 on
        // counts, even 5000, so updateQualifiable can still raise the flag long after the point.
        return (distanceTraveled >= getCoordinateDist()-QUALIFIABLE_RANGE);
    }

    @Override
    public String getIdCategory() {
        return "I_TE_3";
    }


    // Parcelable

    public static final Parcelable.Creator<CommunityRoadWorkInstruction> CREATOR = new Parcelable.Creator<CommunityRoadWorkInstruction>() {
        public CommunityRoadWorkInstruction createFromParcel(Parcel in) {
            return new CommunityRoadWorkInstruction(in);
        }

        public CommunityRoadWorkInstruction[] newArray(int size) {
            return new CommunityRoadWorkInstruction[size];
        }
    };

}
