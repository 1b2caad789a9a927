/*
 * Launch state that waits for a GPS fix and network access before roaming can begin. start
 * registers the state on the bus and posts a GPS waiting message. Each location is stored, and if
 * the device is online a WaitingLaunchState carrying that location is posted as the next state.
 * When offline, a network receiver is registered once and a network waiting message is posted; a
 * later NETWORK_ENABLE status unregisters the receiver and posts the next state with the last
 * stored location. stop leaves the bus and unregisters the receiver.
 */
package com.garvetor.android.roamingui.business;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.catalogui.domain.InformationLevel;
import com.garvetor.android.catalogui.domain.MessageType;
import com.garvetor.android.catalogui.domain.WaitingMessage;
import com.garvetor.android.catalogui.util.DeviceUtils;
import com.garvetor.android.mapmatching.network.NetworkStatus;
import com.garvetor.android.mapmatching.network.NetworkStatusChangedReceiver;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.utils.MLog;
import com.garvetor.android.roamingui.domain.PromiseVisibility;

import java.security.InvalidParameterException;

public class InitializingLaunchState extends RoamingLaunchState {

    /**
     * Restores a fresh state: the parcel constructor reads nothing, matching the empty base
     * writeToParcel.
     */
    public static final Parcelable.Creator<InitializingLaunchState> CREATOR = new Parcelable.Creator<InitializingLaunchState>() {
        public InitializingLaunchState createFromParcel(Parcel in) {
            return new InitializingLaunchState(in);
        }

        public InitializingLaunchState[] newArray(int size) {
            return new InitializingLaunchState[size];
        }
    };

    private Location currentLocation;
    private Context context;
    /**
     * Default receiver. setNetworkStateReceiver can replace it, and must do so before registration
     * so that unregister targets the same instance.
     */
    private NetworkStatusChangedReceiver networkStateReceiver = new NetworkStatusChangedReceiver();
    /**
     * Makes sure the receiver is registered and the network message posted only once, on the first
     * offline location.
     */
    private boolean isAlreadyRegister = false;


    public InitializingLaunchState(boolean isPromiseVisible) {
        // Only a hidden promise is announced; passing true posts nothing.
        if (!isPromiseVisible) {
            BusProvider.getInstance().post(new PromiseVisibility(isPromiseVisible));
        }
    }


    private InitializingLaunchState(Parcel in) {
        super();
    }

    @Override
    public void start(Context context) {
        super.start(context);

        registerToResponseBus();

        // Stored for isNetworkAvailable and receiver registration, so locations must arrive after
        // start.
        this.context = context;

        BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.GPS_WAITING));
    }

    @Override
    public void stop(Context ctx) {
        super.stop(ctx);

        // Runs even if the receiver was never registered; the catch below absorbs the exception
        // that unregisterReceiver throws in that case.
        unregisterToNetworkAvaibility(ctx);
    }

    @Override
    public void onLocationReceived(Location location) {
        currentLocation = location;

        if (isNetworkAvailable()) {
            postNextState(currentLocation);
        } else {
            if (!isAlreadyRegister) {
                registerToNetworkAvaibility(context);

                BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.NETWORK_WAITING));
                isAlreadyRegister = true;
            }
        }
    }

    protected boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkAvailable(context);
    }


    private void postNextState(Location currentLocation) {
        WaitingLaunchState waitingLaunchState = new WaitingLaunchState(currentLocation);
        BusProvider.getInstance().post(waitingLaunchState);
    }

    //****************************************************************************************************************
    //*** All bus event listener
    //****************************************************************************************************************


    public void onEvent(NetworkStatus networkStatus) {
        switch (networkStatus) {
            case NETWORK_ENABLE:
                // The receiver is no longer needed once the network is back. The location posted
                // is the last one stored by onLocationReceived.
                unregisterToNetworkAvaibility(context);
                postNextState(currentLocation);
                break;

            case NETWORK_DISABLE:
                BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.NETWORK_WAITING));
                break;

            default:
                throw new InvalidParameterException("NetworkStatus unknowned");
        }
    }

    //****************************************************************************************************************

    protected void registerToNetworkAvaibility(Context context) {
        context.registerReceiver(networkStateReceiver, NetworkStatusChangedReceiver.getIntentFilter());
    }

    protected void unregisterToNetworkAvaibility(Context ctx) {
        try {
            ctx.unregisterReceiver(networkStateReceiver);
        } catch (Exception e) {
            MLog.e("EXCEPTION", e.toString());
        }
    }


    //****************************************************************************************************************
    //*** GETTER SETTER
    //****************************************************************************************************************
    public void setNetworkStateReceiver(NetworkStatusChangedReceiver networkStateReceiver) {
        this.networkStateReceiver = networkStateReceiver;
    }

}
