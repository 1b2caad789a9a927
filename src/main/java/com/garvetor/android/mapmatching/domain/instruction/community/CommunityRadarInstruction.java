/*
 * Places a community radar report around its point. The action window starts three quarters of the
 * action length before the point and ends one quarter after it, and vigilance starts at the same
 * place as action. Phase checks ignore distance, so it is always in action and never in vigilance.
 * The qualifying range and event code come from the base class.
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
public class CommunityRadarInstruction extends CommunityBaseInstruction {



    public CommunityRadarInstruction() {
        super();
    }

    public CommunityRadarInstruction(CommunityInstruction communityInstruction, double declarationDistToCurrentLocation) {
        super(communityInstruction, declarationDistToCurrentLocation);
    }

    @Override
    public StepType getStepType() {
        return StepType.CommunityRadarInstruction;
    }

    public CommunityRadarInstruction(Parcel in) {
        super(in);
    }

    @Override
    public boolean isVigilancePhase(double distanceTraveled) {
        return false;
    }

    @Override
    public boolean isActionPhase(double distanceTraveled) {
        return true;
    }

    @Override
    protected double computeEndDist(double declarationDistToCurrentLocation, double actionLength) {
        // Example: a declaration distance of 1000 with an action length of 400 gives an end of
        // 1100.
        return declarationDistToCurrentLocation + actionLength/4;
    }

    @Override
    protected double computeVigilanceStartDist(double declarationDistToCurrentLocation, double actionLength) { return startDist(declarationDistToCurrentLocation,actionLength); }

    @Override
    protected double computeActionStartDist( double declarationDistToCurrentLocation,double actionLength) {
         return startDist(declarationDistToCurrentLocation,actionLength);
    }

    private double startDist(double declarationDistToCurrentLocation, double actionLength){
        // The same example gives 1000 - 300 = 700; a declaration distance shorter than three
        // quarters of the action length clamps to 0.
        return Math.max(0,declarationDistToCurrentLocation-actionLength *3/4);
    }

    @Override
    public String getIdCategory() {
        return "I_R";
    }


    // Parcelable

    public static final Parcelable.Creator<CommunityRadarInstruction> CREATOR = new Parcelable.Creator<CommunityRadarInstruction>() {
        public CommunityRadarInstruction createFromParcel(Parcel in) {
            return new CommunityRadarInstruction(in);
        }

        public CommunityRadarInstruction[] newArray(int size) {
            return new CommunityRadarInstruction[size];
        }
    };


}
