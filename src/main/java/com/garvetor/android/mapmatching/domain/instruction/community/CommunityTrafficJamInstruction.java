/*
 * Traffic-jam variant of a community instruction, with event code 445 and its own category id. It
 * keeps the base distance geometry, but qualifying stays allowed anywhere from just before the
 * point onward.
 */
package com.garvetor.android.mapmatching.domain.instruction.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.community.model.instruction.CommunityInstruction;

/**
 * @see CommunityInstruction
 * Parcelable, comparable, and has an information category.
 */
public class CommunityTrafficJamInstruction extends CommunityBaseInstruction {

    /**
     * Returned by getEventCode in place of the base class's -1.
     */
    public static final int EVENT_CODE = 445;


    public CommunityTrafficJamInstruction(CommunityInstruction communityInstruction, double declarationDistToCurrentLocation) {
        super(communityInstruction, declarationDistToCurrentLocation);
    }


    public CommunityTrafficJamInstruction(){}

    public CommunityTrafficJamInstruction(Parcel in){
        super(in);
    }



    @Override
    public StepType getStepType() {
        return StepType.CommunityTrafficJamInstruction;
    }

    @Override
    public int getEventCode() {
        return EVENT_CODE ;
    }

    @Override
    protected boolean isInRange(double distanceTraveled) {
        // No upper bound applies. With coordinateDist 2000, traveled distances from 1950 upward
        // all qualify, unlike the base window, which ends at 2050.
        return (distanceTraveled >= getCoordinateDist()-QUALIFIABLE_RANGE);
    }

    @Override
    public String getIdCategory() {
        return "I_TE_7";
    }


    // Parcelable

    public static final Parcelable.Creator<CommunityTrafficJamInstruction> CREATOR = new Parcelable.Creator<CommunityTrafficJamInstruction>() {
        public CommunityTrafficJamInstruction createFromParcel(Parcel in) {
            return new CommunityTrafficJamInstruction(in);
        }

        public CommunityTrafficJamInstruction[] newArray(int size) {
            return new CommunityTrafficJamInstruction[size];
        }
    };

}
