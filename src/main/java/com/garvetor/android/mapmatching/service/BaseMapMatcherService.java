/*
 * Background Android service that turns each location fix into a map-matched snapshot and
 * publishes it on the event bus. On creation it binds a location connector and starts the
 * community proxy with a fresh CommunityEventsManager. Each non-null fix is queued as a
 * MapMatchingTask on a single-thread executor. Subclasses supply buildReport, isReportAcceptable
 * and createSnapshot. The base class keeps the travelled distance from decreasing, enriches
 * snapshots with community instructions, and re-posts the last snapshot as a GPS error when the
 * location search times out.
 */
package com.garvetor.android.mapmatching.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.garvetor.android.mapmatching.business.SnapshotBusiness;
import com.garvetor.android.mapmatching.community.CommunityEventsManager;
import com.garvetor.android.mapmatching.community.CommunityServiceProxy;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingTask;
import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.community.model.enums.CommunityAvailability;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseMapMatcherService<R extends MapMatchingReport, S extends Snapshot> extends Service implements LocationChangedWithTimeoutListener {

  /**
   * Passed to the location connector as its timeout in milliseconds.
   */
  public static final int TIME_OUT_IN_MS = 6000;

  /**
   * Highest distance travelled seen in any report so far; updateDistanceTraveled only raises it,
   * and updateWithBundle resets it to 0.
   */
  protected double currentDistanceTraveled;
  /**
   * Last snapshot given to postEventSnapshot; it is re-posted when the location search times out.
   */
  protected S previousSnapshot;
  /**
   * Not assigned in this class, so a subclass must set it before updateSnapshot runs.
   */
  protected SnapshotBusiness snapshotBusiness;

  protected List<CommunityBaseInstruction> communityBaseInstructions;
  protected CommunityEventsManager communityEventManager;
  /**
   * A single worker thread runs the submitted tasks one at a time, in the order the fixes arrived.
   */
  private ExecutorService mapMatchingTaskPoolExecutor = Executors.newSingleThreadExecutor();
  private MichelinLocationServiceConnector locationServiceConnector;
  /**
   * Set by onLocationSearchTimeout and cleared by the next non-null fix; postEventSnapshot reads
   * it to mark snapshots as GPS_ERROR.
   */
  private boolean locationServiceTimedOut = false;
  private CommunityServiceProxy communityServiceProxy;

  @Override
  public void onCreate() {
    super.onCreate();
    // Going through the getter keeps a connector injected with setLocationServiceConnector before
    // onCreate instead of building a new one.
    locationServiceConnector = getMichelinLocationServiceConnector();
    locationServiceConnector.doBindService();
    communityServiceProxy = getCommunityServiceProxy();
    // The manager must exist before the proxy starts, because the proxy is handed it as its
    // community watcher.
    communityEventManager = new CommunityEventsManager();
    communityServiceProxy.startWithCommunityWatcher(communityEventManager, LoggingFacade.getInstance());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getMichelinLocationServiceConnector().doUnbindService();
    // shutdownNow drops queued tasks and interrupts the running one; the executor cannot be reused
    // afterwards.
    mapMatchingTaskPoolExecutor.shutdownNow();
    getCommunityServiceProxy().stopServiceAndWatcher();
    // The null check lets this cleanup run safely even if the manager was already released.
    if (communityEventManager != null) {
      communityEventManager.clean();
      communityEventManager = null;
    }
  }

  public void setLocationServiceConnector(MichelinLocationServiceConnector locationServiceConnector) {
    this.locationServiceConnector = locationServiceConnector;
  }


  @Override
  public IBinder onBind(final Intent intent) {
    // Returning null offers no binding interface to clients.
    return null;
  }

  @Override
  public void onLocationReceived(final Location location, final LocationProvider.Name locationProviderName) {
    // Null fixes are ignored entirely: they neither clear the timeout flag nor queue any work.
    if (location != null) {
      locationServiceTimedOut = false;
      getCommunityServiceProxy().setCurrentLocation(location);
      mapMatchingTaskPoolExecutor.submit(new MapMatchingTask(this, location));
    }
  }

  /**
   * Builds a report for the fix and turns it into a snapshot only if the subclass accepts it.
   * Otherwise the raw location is posted on the bus and null is returned. The snapshot's current
   * location is then overwritten with the raw fix, replacing the projected location set in
   * buildSnapshot.
   */
  public S mapmatchOnLocation(final Location location) {
    S currentSnapshot = null;
    R report = buildReport(location);
    if (isReportAcceptable(report)) {
      currentSnapshot = buildSnapshot(report);
      if (currentSnapshot != null) {
        currentSnapshot.setCurrentLocation(location);
      }
    } else {
      BusProvider.getInstance().post(location);
    }

    return currentSnapshot;
  }

  public void updateSnapshot(Snapshot snapshot) {

    // Community enrichment runs only while the community is AVAILABLE: it adds the instructions
    // active at the snapshot's distance and records the user name.
    snapshotBusiness.updateSnapshot(snapshot);
    if (communityServiceProxy.getCommunityAvailability() == CommunityAvailability.AVAILABLE) {
      communityEventManager.qualifyInstrution(snapshot.getMapMachingReport());
      communityBaseInstructions = communityEventManager.getCurrentMapMatchedInstructions(snapshot.getMapMachingReport());
      // The double cast through List<?> reinterprets the instruction list as
      // InformationInstruction without copying or checking its elements.
      List<InformationInstruction> activeCommunityBaseInstructions = snapshotBusiness.getActiveInformationsAtDistance(snapshot.getDistanceTraveled(), (List<InformationInstruction>) (List<?>) (communityBaseInstructions));
      snapshot.getPrioritizedInstructions().addAll(activeCommunityBaseInstructions);
      snapshot.setCommunityAvailable(true);
      snapshot.communityUsername = communityServiceProxy.getCurrentUserName();
    }
    // Regardless of availability, the driving direction is always copied and the community
    // instruction list is refreshed for every snapshot.
    snapshot.setDrivingDirection(communityServiceProxy.getDrivingDirection());
    communityEventManager.qualifyInstrution(snapshot.getMapMachingReport());
    communityBaseInstructions = communityEventManager.getCurrentMapMatchedInstructions(snapshot.getMapMachingReport());

  }

  @Override
  public void onLocationSearchTimeout() {
    // Marks the service as timed out, then re-posts the previous snapshot, which postEventSnapshot
    // flags as GPS_ERROR.
    locationServiceTimedOut = true;
    if (previousSnapshot != null) {
      postEventSnapshot(previousSnapshot);
    }
  }

  /**
   * Replaces the whole instruction list with the one received.
   */
  public void onEvent(ArrayList<CommunityBaseInstruction> communityBaseInstructions) {
    this.communityBaseInstructions = communityBaseInstructions;
  }

  /**
   * Lazily creates the connector, passing this service as both its context and its location
   * listener.
   */
  public MichelinLocationServiceConnector getMichelinLocationServiceConnector() {
    if (locationServiceConnector == null) {
      locationServiceConnector = new MichelinLocationServiceConnector(this, this, TIME_OUT_IN_MS);
    }
    return locationServiceConnector;

  }

  protected abstract S createSnapshot();

  public abstract R buildReport(Location location);

  /**
   * A null report gives a null snapshot. Otherwise the distance is reconciled first, so the
   * snapshot always carries the non-decreasing total.
   */
  public S buildSnapshot(R report) {
    S snapshot = null;
    if (report != null) {

      updateDistanceTraveled(report);

      snapshot = createSnapshot();
      snapshot.setMapMachingReport(report);
      snapshot.setUserLocationState(UserLocationState.SUCCESS);
      snapshot.setCurrentLocation(report.getProjectionLocation());
      snapshot.setDistanceTraveled(currentDistanceTraveled);
    }
    return snapshot;
  }

  /**
   * Keeps the distance from going backwards. With a current distance of 120, a report of 150
   * raises it to 150. A report of 100 is itself rewritten to 120.
   */
  protected void updateDistanceTraveled(R report) {
    double distanceTraveledForReport = report.getDistanceTraveled();
    if (distanceTraveledForReport > currentDistanceTraveled) {
      currentDistanceTraveled = distanceTraveledForReport;
    } else {
      report.setDistanceTraveled(currentDistanceTraveled);
    }
  }

  public abstract boolean isReportAcceptable(R report);

  /**
   * If the service has timed out, the snapshot is marked GPS_ERROR. It is then posted with the
   * main looper and remembered for later timeouts.
   */
  public void postEventSnapshot(S snapshot) {

    if (locationServiceTimedOut) {
      snapshot.setUserLocationState(UserLocationState.GPS_ERROR);
    }
    //TODO onLocationTimeout will set the state to GPS_ERROR even if the state is OUT_ROUTE
    BusProvider.getInstance().post(snapshot, Looper.getMainLooper());
    previousSnapshot = snapshot;
  }


  public void setPreviousSnapshot(S previousSnapshot) {
    this.previousSnapshot = previousSnapshot;
  }

  /**
   * Any non-null bundle resets the distance and the previous snapshot; the bundle's contents are
   * not read.
   */
  public void updateWithBundle(Bundle bundle) {
    if (bundle != null) {
      currentDistanceTraveled = 0;
      previousSnapshot = null;
    }
  }

  /**
   * Lazily creates the proxy so that onCreate and onDestroy share one instance.
   */
  public CommunityServiceProxy getCommunityServiceProxy() {
    if (communityServiceProxy == null) {
      communityServiceProxy = new CommunityServiceProxy(this);
    }
    return communityServiceProxy;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    // Stops matching work as soon as the service is unbound, matching the shutdown done in
    // onDestroy.
    mapMatchingTaskPoolExecutor.shutdownNow();
    return super.onUnbind(intent);
  }
}
