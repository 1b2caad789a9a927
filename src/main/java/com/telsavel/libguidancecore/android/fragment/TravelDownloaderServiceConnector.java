/*
 * Binds to TravelDownloaderService, putting the travel request option in the bind intent, and once
 * the binder arrives takes the service from the LocalBinder and hands it the stored finish
 * listener. The listener may be set before or after the connection, because it is kept in a field
 * and applied on both paths. Load and abort calls are forwarded only while a service reference
 * exists and are silently dropped before that. Unbinding aborts both pending requests, detaches
 * the listener and stops the service before releasing this connection.
 */
package com.telsavel.libguidancecore.android.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.telsavel.libguidancecore.android.listener.ItiGuidanceFinishListener;
import com.telsavel.libguidancecore.android.service.LocalBinder;
import com.telsavel.libguidancecore.android.service.TravelDownloaderService;

public class TravelDownloaderServiceConnector implements ServiceConnection {
    /**
     * Key under which doBindService stores the TravelRequestOption in the bind intent.
     */
    public static final String                 KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";
    private boolean                            dataFragmentBound;                                       // Flag indicating whether we have called bind on the service
    private ItiGuidanceFinishListener          itiGuidanceFinishListener;
    private TravelDownloaderService            service;

    @Override
    public void onServiceConnected(final ComponentName theComponentName, final IBinder theBinder) {
        @SuppressWarnings("unchecked")
        final LocalBinder<TravelDownloaderService> castedBinder = (LocalBinder<TravelDownloaderService>) theBinder;
        this.service = castedBinder.getService();
        this.dataFragmentBound = true;
        // Applies whatever listener addItiGuidanceFinishListener stored earlier, possibly null, so
        // a listener set before the connection still reaches the service.
        this.service.setItiGuidanceFinishListener(itiGuidanceFinishListener);
    }

    @Override
    public void onServiceDisconnected(final ComponentName theComponentName) {
        // Nothing to do here
    }

    public void doBindService(Context context, TravelRequestOption travelRequestOption) {
        // Bind to the service
        Intent serviceIntent = new Intent(context, TravelDownloaderService.class);
        serviceIntent.putExtra(KEY_TRAVEL_REQUEST_OPTION, travelRequestOption);
        // bindService returns whether the bind request was accepted; onServiceConnected later sets
        // the flag to true again.
        this.dataFragmentBound = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService(Context context) {
        // Set once the bind request is accepted, so an unbind requested before the connection
        // arrives also releases the pending binding.
        if (this.dataFragmentBound) {
            // Detach our existing connection.
            if (null != this.service) {
                // force cancel of the service task
                abortItineraryRequest();
                abordGuidanceRequest();
                this.service.removeItiGuidanceFinishListener(itiGuidanceFinishListener);
                // stopSelf alone does not end a service that still has a bound client; the unbind
                // below releases this connection.
                this.service.stopSelf();
            }
            // With a null context the flag stays true, so a later call with a context can still
            // release the binding.
            if (null != context) {
                context.unbindService(this);
                this.dataFragmentBound = false;
            }
        }
    }

    /**
     * Only one listener is kept; a second call replaces the first, both here and on a connected
     * service.
     */
    public void addItiGuidanceFinishListener(ItiGuidanceFinishListener aListener) {
        itiGuidanceFinishListener = aListener;
        if (null != service) {
            service.setItiGuidanceFinishListener(aListener);
        }
    }

    public void abordGuidanceRequest() {
        if (null != this.service) {
            service.abordGuidanceRequest();
        }
    }

    public void abortItineraryRequest() {
        if (null != this.service) {
            service.abortItineraryRequest();
        }
    }

    public void loadGuidance() {
        if (null != this.service) {
            service.loadGuidance();
        }
    }

    /**
     * Does nothing until onServiceConnected has set the service.
     */
    public void loadItinerary(Location startLocation) {
        if (null != this.service) {
            service.loadItinerary(startLocation);
        }
    }
}
