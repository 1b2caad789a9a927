/*
 * Binds to TravelDownloaderService, gets its instance through a LocalBinder, and forwards
 * itinerary and guidance calls plus a finish listener to it. The listener can be given before or
 * after the connection arrives: it is kept in a field and pushed into the service when
 * onServiceConnected runs. Forwarding calls made before the connection are dropped, because every
 * forwarding method first checks that the service is set. doUnbindService aborts both pending
 * requests, detaches the listener and stops the service before unbinding.
 */
package com.garvetor.android.guidancecore.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.listener.ItiGuidanceFinishListener;
import com.garvetor.android.guidancecore.service.TravelDownloaderService;
import com.garvetor.android.michelinlocation.util.LocalBinder;

public class TravelDownloaderServiceConnector implements ServiceConnection {

    /**
     * Extra key under which doBindService puts the request option on the bind intent.
     */
    public static final String KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";
    private TravelDownloaderService service;
    /**
     * True from an accepted bindService call until doUnbindService unbinds; onServiceConnected
     * also sets it.
     */
    private boolean dataFragmentBound;
    private ItiGuidanceFinishListener itiGuidanceFinishListener;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The binder is cast to LocalBinder so that getService returns the running service object
        // itself rather than a remote proxy.
        LocalBinder<TravelDownloaderService> castedBinder = (LocalBinder) binder;
        service = castedBinder.getService();
        dataFragmentBound = true;
        // Pushes a listener stored before the connection arrived; without this, a listener added
        // early would never reach the service.
        service.setItiGuidanceFinishListener(itiGuidanceFinishListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }

    public void doBindService(Context context, TravelRequestOption travelRequestOption) {
        Intent intent = new Intent(context, TravelDownloaderService.class);
        intent.putExtra(KEY_TRAVEL_REQUEST_OPTION, travelRequestOption);
        // Records whether the system accepted the bind; BIND_AUTO_CREATE creates the service if it
        // is not already running.
        dataFragmentBound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService(Context context) {
        // Set once the bind is accepted, so an unbind before the connection also releases it.
        if (dataFragmentBound) {
            // The service is still null when unbinding before onServiceConnected, so in that case
            // only the unbind below runs.
            if (service != null) {
                abortItineraryRequest();
                abordGuidanceRequest();
                service.removeItiGuidanceFinishListener(itiGuidanceFinishListener);
                service.stopSelf();
            }

            if (context != null) {
                context.unbindService(this);
                dataFragmentBound = false;
            }
        }
    }

    public void addItiGuidanceFinishListener(ItiGuidanceFinishListener itiGuidanceFinishListener) {
        this.itiGuidanceFinishListener = itiGuidanceFinishListener;
        if (service != null) {
            service.setItiGuidanceFinishListener(itiGuidanceFinishListener);
        }
    }

    public void abordGuidanceRequest() {
        if (service != null) {
            service.abordGuidanceRequest();
        }
    }

    public void abortItineraryRequest() {
        if (service != null) {
            service.abortItineraryRequest();
        }
    }

    public void loadGuidance() {
        if (service != null) {
            service.loadGuidance();
        }
    }

    public void loadItinerary(Location startLocation) {
        if (service != null) {
            service.loadItinerary(startLocation);
        }
    }
}
