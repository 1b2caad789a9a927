/*
 * Starts TrafficEventDownloaderService through a bind and forwards guidance updates to it.
 * doBindService passes the travel option and distance as intent extras and takes the calling
 * context as the listener; once connected, the service gets that listener and its process is
 * started. doUnbindService stops the process, stops the service and unbinds; the other calls are
 * ignored until a connection has delivered the service.
 */
package com.garvetor.android.guidanceui.alert;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garvetor.android.alert.listener.TrafficEventListener;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.michelinlocation.util.LocalBinder;

public class TrafficEventDownloadServiceConnector implements ServiceConnection {

    /**
     * Extra keys shared with the service, which reads both in onBind.
     */
    public static final String KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";
    public static final String KEY_DISTANCE_TRAVELED = "KEY_DISTANCE_TRAVELED";
    private TrafficEventDownloaderService service;
    private TrafficEventListener trafficEventListener;
    private boolean bound;

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast matches the service's own onBind, which returns its LocalBinder.
        @SuppressWarnings("unchecked") LocalBinder<TrafficEventDownloaderService> castedBinder = (LocalBinder<TrafficEventDownloaderService>) binder;
        service = castedBinder.getService();
        service.setTrafficEventListener(trafficEventListener);
        service.startProcess();
        // Also set when the bind is requested, so doUnbindService can undo a bind that has not
        // connected yet.
        bound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The service field stays set after this, so a later doUnbindService still stops and ends
        // it.
        service.stopProcess();
    }

    public void doBindService(Context context, TravelRequestOption requestOption, double distanceTraveled) {
        // The context must implement TrafficEventListener, otherwise this cast throws
        // ClassCastException before any bind.
        trafficEventListener = (TrafficEventListener) context;
        Intent intent = new Intent(context, TrafficEventDownloaderService.class);
        intent.putExtra(KEY_TRAVEL_REQUEST_OPTION, requestOption);
        intent.putExtra(KEY_DISTANCE_TRAVELED, distanceTraveled);
        // When bindService returns false, doUnbindService later does nothing.
        bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void doUnbindService(Context context) {
        if (bound) {
            if (service != null) {
                service.stopProcess();
                service.stopSelf();
            }
            // With a null context the flag stays true, so a later call with a context can still
            // unbind.
            if (context != null) {
                context.unbindService(this);
                bound = false;
            }
        }
    }

    public void initTimerAndOption(TravelRequestOption travelRequestOption) {
        if (service != null) {
            service.initTimerAndOption(travelRequestOption);
        }
    }

    public void updateDistanceTraveled(double distanceTraveled) {
        if (service != null) {
            service.updateDistanceTraveled(distanceTraveled);
        }
    }

}
