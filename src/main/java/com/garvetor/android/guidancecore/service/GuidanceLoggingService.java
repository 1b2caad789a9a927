/*
 * Collects guidance log objects from any thread in a lock-free queue and drains them on a single
 * scheduled thread every 5 seconds, inside one ORMLite transaction. The drain replays each object
 * against the current session, itinerary and community response, so queue order matters. A
 * GuidanceItinerary must come before the snapshots and traffic events meant for it, and a
 * CommunityLocationWrapper must come before its instruction updates. Objects with no current
 * target are removed and dropped. clearSession and savePendingLog share the instance lock, so a
 * session is never reset in the middle of a drain.
 */
package com.garvetor.android.guidancecore.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.j256.ormlite.misc.TransactionManager;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.logging.VMLogCommunityResponse;
import com.garvetor.android.guidancecore.domain.logging.VMLogItinerary;
import com.garvetor.android.guidancecore.domain.logging.VMLogLocation;
import com.garvetor.android.guidancecore.domain.logging.VMLogSession;
import com.garvetor.android.guidancecore.domain.logging.VMLogTrafficEvent;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.android.mapmatching.logging.LocalServiceBinderWeak;
import com.garvetor.android.mapmatching.logging.LoggingServiceInterface;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Le service inserant en base tous les logs de guidage.
 * Ce service utilise une Queue.
 */
public class GuidanceLoggingService extends Service implements LoggingServiceInterface {

    private LocalServiceBinderWeak<GuidanceLoggingService> iBinder;
    /**
     * Filled by persistObject from caller threads and emptied only by savePendingLog; objects of
     * types not handled there are removed without effect.
     */
    private ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();
    private boolean stop = false;
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * These three form a chain: the itinerary and community response are set only while a session
     * exists, and a snapshot or traffic event is attached only while an itinerary exists.
     * clearSession resets all three.
     */
    private VMLogSession currentSession;
    private VMLogItinerary currentItinerary;
    private VMLogCommunityResponse currentCommunityResponse;

    public GuidanceLoggingService() {
        // Created in the constructor but first scheduled in onCreate; because it has a single
        // thread, no two drains run at once.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iBinder = new LocalServiceBinderWeak<GuidanceLoggingService>(this);
        // With an initial delay of 0 a first drain runs right away, then one starts every 5
        // seconds; a run that overruns delays the next one instead of overlapping it.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            public void run() {
                GuidanceLoggingService.this.savePendingLog();
            }
        }, 0, 5, TimeUnit.SECONDS);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With nothing queued, the executor is stopped at once. Otherwise a last save is run on it,
        // and it gets up to 6 seconds, a little over one period, for the saves to end.
        if(queue.isEmpty()) {
            scheduledExecutorService.shutdownNow();
        } else {
            try {
                scheduledExecutorService.execute(new Runnable() {
                    public void run() {
                        GuidanceLoggingService.this.savePendingLog();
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
     * A session is created only when none is open, so a second itinerary queued before
     * clearSession joins the existing session, which keeps the first itinerary's destination. The
     * new itinerary then becomes the current one.
     */
    public void startOrResumeSession(GuidanceItinerary itinerary) {
        if(currentSession == null) {
            currentSession = new VMLogSession(itinerary.getDestination());
        }
        addItineraryToSession(itinerary);
    }

    @Override
    public synchronized void clearSession() {
        // Saving first attaches everything already queued to the session being closed before the
        // references are dropped. Objects queued afterwards start a new session only when their
        // next GuidanceItinerary is drained.
        savePendingLog();
        currentSession = null;
        currentItinerary = null;
        currentCommunityResponse = null;
    }

    public void addItineraryToSession(GuidanceItinerary itinerary) {
        if(currentSession != null) {
            currentItinerary = currentSession.addItinerary(itinerary);
        }
    }

    public void addSnapshotToItinerary(ItiGuidanceSnapshot snapshot) {
        if(currentItinerary != null) {
            currentItinerary.addSnapshot(snapshot);
        }
    }

    public void addTrafficEventToItinerary(VMLogTrafficEvent event) {
        if(currentItinerary != null) {
            currentItinerary.addTrafficEvent(event);
        }
    }

    /**
     * Unlike the other add methods, this one does not check for a session: a location logged with
     * none open is passed to the facade with a null session and itinerary.
     */
    public void addLocationToSession(Location location) {
        VMLogLocation logLocation = new VMLogLocation(location);
        logLocation.setSession(currentSession);
        logLocation.setItinerary(currentItinerary);
        VMLoggingOrmFacade.getInstance().addOrUpdateLocation(logLocation);
    }

    public void addCommunityToSession(CommunityLocationWrapper wrapper) {
        if(currentSession != null) {
            currentCommunityResponse = currentSession.addCommunity(wrapper);
        }
    }

    /**
     * Updates only the response created from the last CommunityLocationWrapper; an instruction
     * arriving before any wrapper is ignored.
     */
    private void updateCommunityInstruction(CommunityBaseInstruction communityBaseInstruction) {
        if(currentCommunityResponse != null) {
            currentCommunityResponse.updateInstruction(communityBaseInstruction);
        }
    }

    public void stopService() {
        stop = true;
    }

    public void persistObject(Object logObject) {
        queue.add(logObject);
    }

    private synchronized void savePendingLog() {
        try {
            TransactionManager.callInTransaction(VMLoggingOrmFacade.getInstance().getConnectionSource(), new Callable<Void>()
            {
                @Override
                public Void call() throws Exception {

                    // The queue iterator is weakly consistent, so objects added during the drain
                    // may be handled now or left for the next run. Each handled object is removed
                    // right after its dispatch.
                    for(Iterator<Object> it = queue.iterator(); it.hasNext(); ) {
                        Object vmLogBaseObject = it.next();

                        if(vmLogBaseObject instanceof GuidanceItinerary) {
                            GuidanceItinerary itinerary = (GuidanceItinerary) vmLogBaseObject;
                            startOrResumeSession(itinerary);
                        } else if(vmLogBaseObject instanceof ItiGuidanceSnapshot) {
                            ItiGuidanceSnapshot snapshot = (ItiGuidanceSnapshot) vmLogBaseObject;
                            addSnapshotToItinerary(snapshot);
                        } else if(vmLogBaseObject instanceof Location) {
                            Location location = (Location) vmLogBaseObject;
                            addLocationToSession(location);
                        } else if(vmLogBaseObject instanceof VMLogTrafficEvent) {
                            VMLogTrafficEvent event = (VMLogTrafficEvent) vmLogBaseObject;
                            addTrafficEventToItinerary(event);
                        } else if(vmLogBaseObject instanceof CommunityLocationWrapper) {
                            addCommunityToSession((CommunityLocationWrapper) vmLogBaseObject);
                        } else if(vmLogBaseObject instanceof CommunityBaseInstruction) {
                            updateCommunityInstruction((CommunityBaseInstruction) vmLogBaseObject);
                        }
                        it.remove();
                    }

                    return null;
                }
            });
        } catch (SQLException e) {
            // Not rethrown, so later scheduled runs of the executor go on and retry what is queued.
            e.printStackTrace();
        }

    }

}
