/*
 * Waits for the first roaming response for a start location. On start it posts a download-waiting
 * message, creates a DownloadService and requests a response for that location, then reacts to bus
 * events. A RoamingResponse makes it post a StartingLaunchState as the next state, while a
 * RoamingRequestError becomes a WaitingMessage whose type and level depend on whether the error is
 * network, temporary or fatal. Only the location survives parceling, so stop and the username
 * lookup for error stats do nothing until start has run.
 */
package com.garvetor.android.roamingui.business;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.catalogui.domain.InformationLevel;
import com.garvetor.android.catalogui.domain.MessageType;
import com.garvetor.android.catalogui.domain.WaitingMessage;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.mapmatching.community.CommunityServiceProxy;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.roamingcore.domain.RoamingRequestError;
import com.garvetor.android.roamingcore.domain.RoamingResponse;
import com.garvetor.android.roamingcore.service.DownloadService;
import com.garvetor.android.roamingui.domain.NewRoamingResponseMessage;
import com.garvetor.android.roamingui.util.MessageTypeMatcher;

import java.lang.ref.WeakReference;

/**
 * The waiting touristic route State. At start, handles the creation of the {@link com.garvetor.android.roamingcore.service.DownloadService}.
 * Display a {@link com.garvetor.android.catalogui.view.WaitingView} while the touristic route is downloading.
 */
public class WaitingLaunchState extends RoamingLaunchState {
    /**
     * Start location from the constructor or parcel; it is the only field written to a Parcel and
     * the location sent in the roaming request.
     */
    private Location currentLocation;
    private DownloadService downloadService;
    /**
     * Held weakly so this state does not keep the Context alive; it is read later only to find the
     * username attached to error stats.
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * Instantiate a WaitingLaunchState
     * @param startLocation the first matched location from gps
     */
    public WaitingLaunchState(final Location startLocation) {
        super();
        this.currentLocation = startLocation;
    }

    /**
     * Parcel constructor used by CREATOR; it restores only the location, so the service and
     * context reference stay null until start is called.
     */
    private WaitingLaunchState(final Parcel parcel) {
        this.currentLocation = parcel.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public void start(final Context ctx) {
        super.start(ctx);
        contextWeakReference = new WeakReference<Context>(ctx);
        registerToResponseBus();
        // FragmentMessage shows DOWNLOAD_WAITING with its data loading text.
        BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.DOWNLOAD_WAITING));

        downloadService = getDownloadService(ctx);
        // The traffic event update frequency becomes the expiration delay of the roaming response,
        // handed to the service as seconds.
        long delay = TrafficOrmFacade.getTrafficEventUpdateFrequency(ctx);
        downloadService.setRoamingResponseExpirationDelayInSecond(delay);
        downloadService.requestRoamingResponse(currentLocation);

    }
    /**
     * Package-private factory, so a subclass in the same package can supply another
     * DownloadService.
     */
    DownloadService getDownloadService(final Context ctx) {
        return new DownloadService(ctx);
    }

    @Override
    public void stop(final Context ctx) {
        super.stop(ctx);
        // downloadService is still null when start has never run, for example after recreation
        // from a parcel.
        if (downloadService != null) {
            downloadService.stop(ctx);
        }

    }

    /**
     * Bus callback for a new roaming response. Create and post to
     the bus the next RoamingState to the Bus
     * @param roamingResponse the new roamingResponse
     */
    public void onEvent(final RoamingResponse roamingResponse) {
        // The next state carries the response; FragmentRoaming reacts to the
        // NewRoamingResponseMessage posted after it by notifying its instruction controller.
        StartingLaunchState roamingState = new StartingLaunchState(roamingResponse);
        BusProvider.getInstance().post(roamingState);
        BusProvider.getInstance().post(new NewRoamingResponseMessage());
    }

    /**
     * Bus callback for a roaming request error. Display
     * {@link com.garvetor.android.catalogui.view.WaitingView} with appropriate message.
     * @param roamingError the roamingError
     */
    public void onEvent(final RoamingRequestError roamingError) {
        // Network errors only show a network waiting message and send no stat. Any other error is
        // first reported with its start location and the username, then shown as a temporary
        // server wait or, when fatal, as an ERROR-level message whose type MessageTypeMatcher
        // derives from the error.
        if (roamingError.isNetworkError()) {
            BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.NETWORK_WAITING));
        } else {
            NavigationTracker.sendRoamingStat("roaming.error", roamingError.getStartLocation(), getCommunityUsername());

            if (!roamingError.isFatalError()) {
                BusProvider.getInstance().post(new WaitingMessage(InformationLevel.WAITING, MessageType.ERROR_SERVER_TEMPORARY));
            } else {
                BusProvider.getInstance().post(new WaitingMessage(InformationLevel.ERROR,  MessageTypeMatcher.findMessageType(roamingError)));
            }
        }
        
    }

    /**
     * Returns null when start has not stored a context or the context has been collected; the stat
     * is then sent with a null username.
     */
    @Nullable
    private String getCommunityUsername() {
        String communityUsername = null;
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            communityUsername = CommunityServiceProxy.getSavedUsername(contextWeakReference.get());
        }
        return communityUsername;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(currentLocation, flags);

    }

    /**
     * Used to recreate a WaitingLaunchState from a parcel, necessary
     * in order to implement Parcelable
     */
    public static final Parcelable.Creator<WaitingLaunchState> CREATOR = new Parcelable.Creator<WaitingLaunchState>() {
        public WaitingLaunchState createFromParcel(Parcel parcel) {
            return new WaitingLaunchState(parcel);
        }

        public WaitingLaunchState[] newArray(int i) {
            return new WaitingLaunchState[i];
        }
    };
}
