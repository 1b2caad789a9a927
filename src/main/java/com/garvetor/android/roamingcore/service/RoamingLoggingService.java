/*
 * Records a roaming session log in the background. Callers hand objects to persistObject, which
 * only queues them, and a single worker thread drains the queue every 5 seconds inside one ORMLite
 * transaction. The drain sorts each object by runtime type into the current session state, so a
 * roaming response must be drained before the snapshots, events and community data that attach to
 * it. The session, latest roaming response and latest community response are shared fields: drains
 * write them and clearSession resets the first two. Network status changes and location search
 * timeouts become Event objects, tagged with the last known location and handed to LoggingFacade.
 */
package com.garvetor.android.roamingcore.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.android.mapmatching.logging.LocalServiceBinderWeak;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.logging.LoggingServiceInterface;
import com.garvetor.android.mapmatching.network.NetworkStatus;
import com.garvetor.android.mapmatching.network.NetworkStatusChangedReceiver;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.roamingcore.domain.Event;
import com.garvetor.android.roamingcore.domain.EventType;
import com.garvetor.android.roamingcore.domain.RoamingResponseAbstract;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.domain.logging.LogCommunityResponse;
import com.garvetor.android.roamingcore.domain.logging.LogLocation;
import com.garvetor.android.roamingcore.domain.logging.LogRoamingResponse;
import com.garvetor.android.roamingcore.domain.logging.LogSession;
import com.garvetor.android.roamingcore.facade.RoamingLoggingOrmFacade;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RoamingLoggingService extends Service implements LoggingServiceInterface, LocationChangedWithTimeoutListener {

    /**
     * Holds pending log objects of any type from any thread until the next drain; objects of a
     * type the drain does not recognise are still removed, so they are dropped.
     */
    private ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<>();

    /**
     * One worker thread runs every periodic drain, so those drains never overlap each other;
     * clearSession drains on its caller's thread, and the synchronized savePendingLog keeps the
     * two apart.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Created in onCreate and handed to every client in onBind.
     */
    private LocalServiceBinderWeak<RoamingLoggingService> iBinder;

    /**
     * Null until a roaming response is drained and again after clearSession; while null, events
     * and community data are ignored, but locations are still stored.
     */
    private LogSession currentSession;

    /**
     * Target of queued snapshots and of each stored location; replaced by every roaming response
     * with non-blank data.
     */
    private LogRoamingResponse currentRoamingResponse;

    /**
     * Set by each drained community location wrapper; community instructions update only this
     * latest one.
     */
    private LogCommunityResponse currentCommunityResponse;

    /**
     * Last fix from the location service, stamped on network and no-GPS events; null until the
     * first fix arrives.
     */
    private Location currentLocation;

    private NetworkStatusChangedReceiver networkStateReceiver = new NetworkStatusChangedReceiver();

    /**
     * Passes this service both as the context to bind from and as the listener for fixes and
     * timeouts.
     */
    private MichelinLocationServiceConnector locationServiceConnector = new MichelinLocationServiceConnector(this, this);

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iBinder = new LocalServiceBinderWeak<>(this);
        // An initial delay of 0 drains at once, then every 5 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // A RuntimeException escaping run would make the scheduler cancel all later runs,
                // so failures are logged here and the next drain still happens 5 seconds later.
                try {
                    savePendingLog();
                } catch (RuntimeException e) {
                    Log.e("RoamingLoggingService", "Periodic log drain failed", e);
                }
            }
        }, 0, 5, TimeUnit.SECONDS);
        registerToNetworkAvaibility();
        locationServiceConnector.doBindService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationServiceConnector.doUnbindService();
        unregisterToNetworkAvaibility();
        // With nothing queued the executor is stopped at once. Otherwise a final drain is queued,
        // shutdown() lets it finish, and onDestroy waits at most 6 seconds, one more than the
        // drain period.
        if (queue.isEmpty()) {
            scheduledExecutorService.shutdownNow();
        } else {
            try {
                scheduledExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        savePendingLog();
                    }
                });
                scheduledExecutorService.shutdown();
                scheduledExecutorService.awaitTermination(6, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                scheduledExecutorService.shutdownNow();
            }
        }
    }

    /**
     * Create a new current session if needed and add the given roaming response.
     */
    public void startOrResumeSession(RoamingResponseAbstract roamingResponseAbstract) {
        // A session is created lazily by the first roaming response drained after clearSession;
        // later responses join the same session.
        if (this.currentSession == null) {
            this.currentSession = LogSession.createSession();
        }

        addRoamingResponseToSession(roamingResponseAbstract);
    }

    /**
     * Save and close the current session.
     */
    @Override
    public synchronized void clearSession() {
        // Draining before nulling lets queued snapshots and events land in the session being
        // closed; nulling first would drop them, since those handlers need a current session or
        // response.
        savePendingLog();
        this.currentSession = null;
        this.currentRoamingResponse = null;
    }

    public void addRoamingResponseToSession(RoamingResponseAbstract roamingResponseAbstract) {
        // Blank data is ignored: data of "  " trims to length 0, so no response is added and
        // snapshots keep attaching to the previous response.
        if (this.currentSession != null && roamingResponseAbstract.getData() != null
                && roamingResponseAbstract.getData().trim().length() > 0) {
            currentRoamingResponse = currentSession.addRoamingResponse(roamingResponseAbstract);
        }
    }

    public void addSnapshotToRoamingResponse(RoamingSnapshot RoamingSnapshot) {
            if (this.currentRoamingResponse != null) {
                currentRoamingResponse.addSnapshot(RoamingSnapshot);
            }
    }

    /**
     * Unlike the other add methods this has no session check, so a location drained outside a
     * session is written with a null session and response through the ORM facade.
     */
    public void addLocationToSession(Location location) {
            LogLocation logLocation = new LogLocation(location);
            logLocation.setSession(currentSession);
            logLocation.setLogRoamingResponse(currentRoamingResponse);
            RoamingLoggingOrmFacade.getInstance().addOrUpdateLocation(logLocation);
    }

    public void addEventToSession(Event event) {
        if (this.currentSession != null) {
            this.currentSession.addRoamingEvent(event);
        }
    }

    private void addCommunityResponseToSession(CommunityLocationWrapper locationWrapper) {
        if (this.currentSession != null) {
            this.currentCommunityResponse = this.currentSession.addCommunityResponse(locationWrapper);
        }
    }

    /**
     * Instructions drained before any community wrapper has created a response are dropped.
     */
    private void updateCommunityInstruction(CommunityBaseInstruction instruction){
        if (this.currentCommunityResponse != null) {
            this.currentCommunityResponse.updateInstruction(instruction);
        }
    }


    @Override
    public void persistObject(Object logObject) {
        // Only enqueues, so callers on any thread return at once; the object is handled by the
        // next drain, up to 5 seconds later, or by clearSession or onDestroy.
        queue.add(logObject);
    }


    /**
     * Synchronized so that the periodic drain and clearSession never walk and remove from the
     * queue at the same time.
     */
    private synchronized void savePendingLog() {
        try {
            TransactionManager.callInTransaction(RoamingLoggingOrmFacade.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    // The queue's iterator is weakly consistent, so objects added by other threads
                    // during the loop may or may not be handled in this pass; any it misses stay
                    // queued for the next one.
                    for (Iterator<Object> iter = queue.iterator(); iter.hasNext(); ) {
                        Object vmLogBaseObject = iter.next();
                        if (vmLogBaseObject instanceof RoamingResponseAbstract) {
                            RoamingResponseAbstract RoamingResponseAbstract = (RoamingResponseAbstract) vmLogBaseObject;
                            startOrResumeSession(RoamingResponseAbstract);
                        } else if (vmLogBaseObject instanceof RoamingSnapshot) {
                            RoamingSnapshot roamingSnapshot = (RoamingSnapshot) vmLogBaseObject;
                            addSnapshotToRoamingResponse(roamingSnapshot);
                        } else if (vmLogBaseObject instanceof Location) {
                            Location location = (Location) vmLogBaseObject;
                            addLocationToSession(location);
                        } else if (vmLogBaseObject instanceof Event) {
                            Event event = (Event) vmLogBaseObject;
                            addEventToSession(event);
                        } else if (vmLogBaseObject instanceof CommunityLocationWrapper) {
                            addCommunityResponseToSession((CommunityLocationWrapper)vmLogBaseObject);
                        } else if (vmLogBaseObject instanceof CommunityBaseInstruction) {
                            updateCommunityInstruction((CommunityBaseInstruction)vmLogBaseObject);
                        }
                        // Removed only after its handler returns, whether or not its type matched;
                        // if a handler throws, that element and the ones after it stay queued.
                        iter.remove();
                    }
                    return null; // you need to return something but Void and
                    // null are the only options
                }
            });
        } catch (SQLException e1) {
            // Wrapped as unchecked so it fits Runnable and clearSession; the periodic task catches
            // and logs it, while clearSession passes it to its caller.
            throw new RuntimeException(e1);
        }
    }

    protected void registerToNetworkAvaibility() {
        registerReceiver(networkStateReceiver, NetworkStatusChangedReceiver.getIntentFilter());
        BusProvider.getInstance().register(this);
    }

    protected void unregisterToNetworkAvaibility() {
        BusProvider.getInstance().unregister(this);
        unregisterReceiver(networkStateReceiver);
    }

    public void onEvent(NetworkStatus networkStatus) {
        // Any status other than NETWORK_DISABLE is logged as NETWORK_ENABLE.
        EventType eventType = EventType.NETWORK_ENABLE;
        if (networkStatus == NetworkStatus.NETWORK_DISABLE) {
            eventType = EventType.NETWORK_DISABLE;
        }
        // Built with currentLocation, which is still null if no fix has arrived.
        LoggingFacade.getInstance().persistObject(new Event(currentLocation, eventType));
    }

    @Override
    public void onLocationReceived(Location location, LocationProvider.Name locationProviderName) {
        // Only caches the fix; no log entry is made from this callback.
        currentLocation = location;
    }

    @Override
    public void onLocationSearchTimeout() {
        // Logs NO_GPS with the last fix received before the timeout, or null if none has arrived.
        LoggingFacade.getInstance().persistObject(new Event(currentLocation, EventType.NO_GPS));
    }

}
