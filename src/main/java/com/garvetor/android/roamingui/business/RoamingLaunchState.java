/*
 * Base of the launch state machine: each state is started with a context, may register itself on
 * the shared bus to receive events, and is stopped when replaced. start and stop keep an isRunning
 * flag. With MLog enabled, a second start or a stop of a stopped state throws; otherwise the call
 * goes through. stop always unregisters from the bus, so subclasses only have to register. The
 * Parcelable part writes nothing here; subclasses that carry data override writeToParcel.
 */
package com.garvetor.android.roamingui.business;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.utils.MLog;

/**
 * Handle RoamingState by event
 * Push new states
 *
 */
public abstract class RoamingLaunchState implements Parcelable {

    /**
     * Set by start and cleared by stop; subclasses read it through isRunning().
     */
    private boolean isRunning = false;

    protected RoamingLaunchState() {
    }

    /**
     * start the state
     *
     * @param context
     */
    public void start(Context context) {
        if (isRunning() && MLog.isEnabled()) {
            throw new RuntimeException("State is already Started !");
        }
        isRunning = true;
    }

    /**
     * stop the state
     *
     * @param ctx
     */
    public void stop(Context ctx) {
        if (!isRunning() && MLog.isEnabled()) {
            throw new RuntimeException("State is already Stopped !");
        }

        unregisterToResponseBus();
        isRunning = false;

    }


    protected void registerToResponseBus() {
        BusProvider.getInstance().register(this);
    }

    protected void unregisterToResponseBus() {
        BusProvider.getInstance().unregister(this);
    }

    //****************************************************************************************************************
    //*** Event listener
    //****************************************************************************************************************


    public void onLocationReceived(Location location) {
    }


    //****************************************************************************************************************
    //*** GETTER SETTER
    //****************************************************************************************************************


    protected boolean isRunning() {
        return isRunning;
    }


    //****************************************************************************************************************
    //*** FOR ANDROID SYSTEM PURPOSE
    //****************************************************************************************************************
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a subclass that keeps this version is restored with default field values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
