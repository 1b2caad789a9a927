/*
 * Launch state for active roaming. start binds RoamingService through a
 * MapMatchingServiceConnector, passing the current RoamingResponse and, if known, the last
 * selected branch, and reposts the snapshot that triggered this state. Snapshots are watched for
 * recompute requests: an out-of-graph recompute posts a new InitializingLaunchState, while any
 * other cause asks DownloadService for a new response in the background. When a new
 * RoamingResponse arrives on the bus, it is pushed to the bound service and announced with
 * NewRoamingResponseMessage.
 */
package com.garvetor.android.roamingui.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.mapmatching.connector.MapMatchingServiceConnector;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.garvetor.android.roamingcore.domain.RoamingBranch;
import com.garvetor.android.roamingcore.domain.RoamingResponse;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.service.DownloadService;
import com.garvetor.android.roamingcore.service.RoamingService;
import com.garvetor.android.roamingcore.state.RecomputeRoamingState;
import com.garvetor.android.roamingcore.state.RoamingStateEnum;
import com.garvetor.android.roamingui.domain.NewRoamingResponseMessage;

public class RunningLaunchState extends RoamingLaunchState {

    public static final Parcelable.Creator<RunningLaunchState> CREATOR = new Parcelable.Creator<RunningLaunchState>() {
        public RunningLaunchState createFromParcel(Parcel in) {
            return new RunningLaunchState(in);
        }

        public RunningLaunchState[] newArray(int size) {
            return new RunningLaunchState[size];
        }
    };

    private RoamingResponse roamingResponse;
    /**
     * Snapshot handed over by StartingLaunchState; it is reposted once on start and then cleared.
     */
    private RoamingSnapshot firstSnapshot;
    private RoamingBranch lastBranchSelected;
    /**
     * True while a background download is pending. It blocks further background requests until a
     * response arrives.
     */
    private boolean isRecomputing;
    private Context context;
    private MapMatchingServiceConnector serviceConnector;
    private DownloadService downloadService;


    /**
     * Constructor
     */
    public RunningLaunchState(RoamingResponse roamingResponse, RoamingSnapshot roamingSnapshot) {
        this.roamingResponse = roamingResponse;
        firstSnapshot = roamingSnapshot;
    }

    //****************************************************************************************************************
    //*** FOR ANDROID SYSTEM PURPOSE
    //****************************************************************************************************************

    protected RunningLaunchState() {
        super();
    }

    private RunningLaunchState(Parcel in) {
        super();
        // Read order must match writeToParcel: response, then branch, then the flag as an int.
        // firstSnapshot and the service objects are not parcelled, so they are rebuilt or left
        // null on restore.
        roamingResponse = in.readParcelable(RoamingResponse.class.getClassLoader());
        lastBranchSelected = in.readParcelable(RoamingBranch.class.getClassLoader());
        isRecomputing = (in.readInt() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(roamingResponse, flags);
        dest.writeParcelable(lastBranchSelected, flags);
        dest.writeInt(isRecomputing ? 1 : 0);
    }

    //****************************************************************************************************************
    // ** RoamingServiceState
    //****************************************************************************************************************

    @Override
    public void start(Context context) {
        super.start(context);
        registerToResponseBus();

        this.context = context;
        // Reset on every start, so a restored flag of 1 does not survive start.
        isRecomputing = false;
        // Created here on every start, replacing any download service set through
        // setDownloadService before start.
        downloadService = new DownloadService(context);
        serviceConnector = new MapMatchingServiceConnector();

        Bundle bundle = new Bundle();
        bundle.putParcelable("com.garvetor.android.android.core.key_roaming_data", roamingResponse);

        if (lastBranchSelected != null) {
            // Passed only once a branch has been seen, for example after this state is restored
            // from a parcel.
            bundle.putParcelable("KEY_LAST_BRANCH_SELECTED", lastBranchSelected);
        }

        if (firstSnapshot != null) {
            BusProvider.getInstance().post(firstSnapshot);
            // Cleared so that a second start does not post the same snapshot again.
            firstSnapshot = null;
        }

        serviceConnector.doBindService(context, bundle, RoamingService.class);
    }

    /**
     * Settter for downloade service
     *
     * @param downloadService
     */
    public void setDownloadService(DownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void stop(Context ctx) {
        super.stop(ctx);
        // serviceConnector is created in start, so stop must follow a start.
        serviceConnector.doUnbindService(ctx);
    }

    //****************************************************************************************************************
    //*** All bus event listener
    //****************************************************************************************************************


    public void onEvent(RoamingSnapshot snapshot) {

        // Updated on every snapshot so it can be parcelled and handed to the service on the next
        // start.
        lastBranchSelected = snapshot.getBranch();
        if (snapshot.getRoamingState().getRoamingStateEnum() == RoamingStateEnum.RECOMPUTE) {
            RecomputeRoamingState recomputeState = (RecomputeRoamingState) snapshot.getRoamingState();
            // First situation: car is out of graph
            if (recomputeState.getCause() == RecomputeRoamingState.Cause.OUT_OF_GRAPH) {
                if (isRecomputing) {
                    // A pending background download is stopped before the launch goes back to
                    // InitializingLaunchState.
                    downloadService.stop(context);
                }
                recomputeInForeground();
            }
            // Second situation: any other recompute cause, recompute in background once
            else if (!isRecomputing) {
                // Only the first non-out-of-graph recompute starts a download; later ones are
                // ignored until onEvent(RoamingResponse) clears the flag.
                isRecomputing = true;
                // The traffic event update frequency is used as the response expiration delay, in
                // seconds.
                long roamingResponseUpdateFrequencyInSeconds = TrafficOrmFacade.getTrafficEventUpdateFrequency(context);
                recomputeInBackground(roamingResponseUpdateFrequencyInSeconds, roamingResponse, snapshot);
            }
        }

    }

    private void recomputeInForeground() {
        InitializingLaunchState initializingLaunchState = new InitializingLaunchState(false);
        BusProvider.getInstance().post(initializingLaunchState);
    }

    void recomputeInBackground(long roamingResponseExpirationDelay, RoamingResponse roamingResponse, RoamingSnapshot snapshot) {
        downloadService.setRoamingResponseExpirationDelayInSecond(roamingResponseExpirationDelay);
        // The course is the bearing from the response's start location to the current location,
        // passed through LocationUtils.modulo2PI and narrowed to float.
        final float globalCourse = (float) LocationUtils.modulo2PI(roamingResponse.getStartLocation().bearingTo(snapshot.getCurrentLocation()));
        downloadService.requestRoamingResponse(snapshot.getCurrentLocation(), globalCourse);
    }

    public void onEvent(RoamingResponse newRoamingResponse) {
        roamingResponse = newRoamingResponse;
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.garvetor.android.android.core.key_roaming_data", roamingResponse);

        // The bound service receives the new response under the same key that start uses when
        // binding.
        serviceConnector.updateWithBundle(bundle);
        // Allows the next non-out-of-graph recompute to request a download again.
        isRecomputing = false;

        NewRoamingResponseMessage newRoamingResponseMessage = new NewRoamingResponseMessage();
        BusProvider.getInstance().post(newRoamingResponseMessage);
    }


}
