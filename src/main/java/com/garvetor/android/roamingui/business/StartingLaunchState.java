/*
 * First launch state once a RoamingResponse is available. start posts a GPS waiting message and
 * binds RoamingService with the response, and the state registers on the bus only after the
 * service connects. Each RoamingSnapshot received is persisted through LoggingFacade, and its
 * roaming state chooses the next step: RECOMPUTE posts an InitializingLaunchState, STARTING posts
 * a waiting message, and RUNNING posts a RunningLaunchState carrying the response and that
 * snapshot. Other states are ignored. stop leaves the bus and unbinds the service.
 */
package com.garvetor.android.roamingui.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.catalogui.domain.InformationLevel;
import com.garvetor.android.catalogui.domain.MessageType;
import com.garvetor.android.catalogui.domain.WaitingMessage;
import com.garvetor.android.mapmatching.connector.MapMatchingServiceConnector;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.garvetor.android.roamingcore.domain.RoamingResponse;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.service.RoamingService;
import com.garvetor.android.roamingcore.state.RoamingStateEnum;

/**
 * Roaming initialization state.
 */
public class StartingLaunchState extends RoamingLaunchState implements MapMatchingServiceConnector.OnMapMatchingServiceConnectedListener {

    /**
     * Restores a state holding only the response; the connector is rebuilt in start.
     */
    public static final Parcelable.Creator<StartingLaunchState> CREATOR = new Parcelable.Creator<StartingLaunchState>() {
        public StartingLaunchState createFromParcel(Parcel in) {
            return new StartingLaunchState(in);
        }

        public StartingLaunchState[] newArray(int size) {
            return new StartingLaunchState[size];
        }
    };

    private final RoamingResponse roamingResponse;
    /**
     * Created in start with the response's start location, so stop must follow start.
     */
    MapMatchingServiceConnector serviceConnector;

    //****************************************************************************************************************
    //*** Constructor
    //****************************************************************************************************************

    /**
     * Constructor
     *
     * @param roamingResponse
     */
    public StartingLaunchState(RoamingResponse roamingResponse) {
        super();
        this.roamingResponse = roamingResponse;
    }

    //****************************************************************************************************************
    //*** FOR ANDROID SYSTEM PURPOSE
    //****************************************************************************************************************

    private StartingLaunchState(Parcel in) {
        super();
        roamingResponse = in.readParcelable(RoamingResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(roamingResponse, flags);
    }


    //****************************************************************************************************************
    //*** RoamingServiceState
    //****************************************************************************************************************


    @Override
    public void start(Context context) {
        super.start(context);

        BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.GPS_WAITING));

        this.serviceConnector = new MapMatchingServiceConnector(roamingResponse.getStartLocation());

        Bundle data = new Bundle();
        data.putParcelable("com.garvetor.android.android.core.key_roaming_data", roamingResponse);
        // This state is passed as the connection listener; bus registration happens in
        // onMapMatchingServiceConnected, not in start.
        serviceConnector.doBindService(context, data, RoamingService.class, this);
    }

    @Override
    public void stop(Context context) {
        super.stop(context);
        serviceConnector.doUnbindService(context);
    }

    //****************************************************************************************************************
    //*** All bus event listener
    //****************************************************************************************************************


    public void onEvent(RoamingSnapshot snapshot) {
        if (!isRunning()) {
            // A snapshot reaching a stopped state raises an exception instead of being acted on.
            throw new RuntimeException("State is Stopped !");
        }
        // Every snapshot is persisted before dispatch, including those that cause no transition.
        LoggingFacade.getInstance().persistObject(snapshot);
        RoamingStateEnum stateEnum = snapshot.getRoamingState().getRoamingStateEnum();

        switch (stateEnum) {
            case RECOMPUTE:
                // Passing false makes the new state post PromiseVisibility(false) when it is
                // constructed.
                InitializingLaunchState nextState = new InitializingLaunchState(false);
                BusProvider.getInstance().post(nextState);
                break;
            case STARTING:
                // STARTING may repeat; each such snapshot posts a fresh waiting message.
                postWaitingMessage(snapshot);
                break;
            case RUNNING:
                // The snapshot is handed over so that RunningLaunchState reposts it once when
                // started.
                final RunningLaunchState roamingState = new RunningLaunchState(roamingResponse, snapshot);
                BusProvider.getInstance().post(roamingState);
                break;
            default:
                break;
        }
    }

    private void postWaitingMessage(RoamingSnapshot snapshot) {
        // GPS_ERROR keeps the GPS waiting message; any other location state shows the roaming
        // waiting message instead.
        if (snapshot.getUserLocationState() == UserLocationState.GPS_ERROR) {
            BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.GPS_WAITING));
        } else {
            BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.ROAMING_WAITING));
        }
    }

    @Override
    public void onMapMatchingServiceConnected() {
        // Registration happens only here, so this state gets bus events, snapshots included, only
        // after the service has connected.
        registerToResponseBus();
    }
}
