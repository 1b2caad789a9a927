/*
 * A bound service that batches guidance logging. persistObject only enqueues; a background thread
 * drains the queue every five seconds inside one database transaction. Itineraries open or extend
 * a session, snapshots and traffic events attach to the current itinerary, and locations are saved
 * with the current session. Queue order matters, because snapshots and events are discarded unless
 * an itinerary was processed before them.
 */
package com.telsavel.libguidancecore.android.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.j256.ormlite.misc.TransactionManager;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.logging.VMLogItinerary;
import com.garvetor.android.guidancecore.domain.logging.VMLogLocation;
import com.garvetor.android.guidancecore.domain.logging.VMLogSession;
import com.garvetor.android.guidancecore.domain.logging.VMLogTrafficEvent;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LoggingService extends Service {

	
	/**
	 * Shared between callers of persistObject and the worker thread, so it needs a concurrent
	 * queue.
	 */
	private ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();
	private Thread thread;
	/**
	 * Volatile so that the worker sees the flag set by stopService or onDestroy.
	 */
	private volatile boolean stop = false;
	private VMLogSession currentSession;
	private VMLogItinerary currentItinerary;
	private LocalServiceBinderWeak<LoggingService> iBinder;
		
	@Override
	public IBinder onBind(Intent intent) {
		return iBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		iBinder = new LocalServiceBinderWeak<LoggingService>(this);
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Keeps looping until stop is set and the queue is empty, so entries queued before
				// stopping are still flushed. Each pass sleeps 5 s.
				while(!stop || !queue.isEmpty()){
					savePendingLog();
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	
	public void startOrResumeSession(GuidanceItinerary aItinerary){
	 // A session is created, keyed to the itinerary's destination, only when none is open. Later
	 // itineraries join that session and become the current itinerary.
	 if(currentSession == null){
		 currentSession = new VMLogSession(aItinerary.getDestination());
	 }
	 addItineraryToSession(aItinerary);
	}
	
	public void clearSession(){
		// Flushes queued entries into the old session before it is dropped.
		savePendingLog();
		currentSession = null;
		currentItinerary = null;
	}
	
	public void addItineraryToSession(GuidanceItinerary aItinerary){
		if(currentSession != null){
			currentItinerary = currentSession.addItinerary(aItinerary);
		}
	}
	
	public void addSnapshotToItinerary(ItiGuidanceSnapshot aSnapshot){
		if(currentItinerary != null){
			currentItinerary.addSnapshot(aSnapshot);
		}
	}
	
	public void addTrafficEventToItinerary(VMLogTrafficEvent aTrafficEvent){
		if(currentItinerary != null){
			currentItinerary.addTrafficEvent(aTrafficEvent);
		}
	}
	
	/**
	 * Unlike the other add methods, this needs no session. With none open, the location is handed
	 * to the facade with a null session and itinerary.
	 */
	public void addLocationToSession(Location aLocation){
		VMLogLocation vmLogLoc = new VMLogLocation(aLocation);
		vmLogLoc.setSession(currentSession);
		vmLogLoc.setItinerary(currentItinerary);
		VMLoggingOrmFacade.getInstance().addOrUpdateLocation(vmLogLoc);
	}
	
	public void stopService(){
		// Only sets the flag. The thread drains the queue and then exits, and this method does not
		// call stopSelf.
		this.stop = true;
	}
	
	@Override
	public void onDestroy() {
		this.stop = true;
		super.onDestroy();
	}

	public void persistObject(Object aObject) {
		queue.add(aObject);
	}		
	
	private void savePendingLog() {
		try {
			TransactionManager.callInTransaction(VMLoggingOrmFacade.getInstance().getConnectionSource(),
					new Callable<Void>() {
						public Void call() throws Exception {
							// Iteration over a ConcurrentLinkedQueue is weakly consistent, so an
							// item added during a pass is handled either in that pass or in the
							// next one.
							for (Iterator<Object> iterator = queue.iterator(); iterator
									.hasNext();) {
								final Object vmLogBaseObject = iterator
										.next();
								if (vmLogBaseObject instanceof GuidanceItinerary) {
									GuidanceItinerary itineray = (GuidanceItinerary) vmLogBaseObject;
									startOrResumeSession(itineray);
								} else if(vmLogBaseObject instanceof ItiGuidanceSnapshot){
									ItiGuidanceSnapshot snapshot = (ItiGuidanceSnapshot) vmLogBaseObject;
									addSnapshotToItinerary(snapshot);
								} else if(vmLogBaseObject instanceof Location ){
									Location location = (Location) vmLogBaseObject;
									addLocationToSession(location);
								} else if(vmLogBaseObject instanceof VMLogTrafficEvent){
									VMLogTrafficEvent trafficEvent = (VMLogTrafficEvent) vmLogBaseObject;
									addTrafficEventToItinerary(trafficEvent);
								}
								// Each item is removed even when its type matches no branch, so
								// objects of other types are discarded.
								iterator.remove();
							}
							return null;
						}
					});
		} catch (SQLException e) {
			// A SQL failure is rethrown unchecked. On the worker thread it ends the thread and,
			// under Android's default handler, the process.
			throw new RuntimeException(e);
		}
	}
	
	public class LocalServiceBinderWeak<TService> extends Binder {
		/**
		 * A weak reference, so a binder that is still held does not keep the service alive;
		 * getService may return null.
		 */
		private WeakReference<TService> mWeakService;

        public LocalServiceBinderWeak(TService aService) {
                mWeakService = new WeakReference<TService>(aService);
        }

        public TService getService() {
                return mWeakService.get();
        }
    }

	
	
}
