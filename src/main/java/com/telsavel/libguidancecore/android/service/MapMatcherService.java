package com.telsavel.libguidancecore.android.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.telsavel.libguidancecore.android.business.GuidanceSnapshotBusiness;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.MapMatchingState;
import com.telsavel.libguidancecore.android.domain.Segment;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.domain.mapmatching.MapMatcher;
import com.telsavel.libguidancecore.android.facade.LoggingFacade;
import com.telsavel.libguidancecore.android.handler.InvalidLocationHandler;
import com.telsavel.libguidancecore.android.listener.GuidanceSnapshotListener;
import com.telsavel.libguidancecore.android.listener.LocationChangedListener;
import com.telsavel.libguidancecore.android.stateguidance.GuidanceState;
import com.telsavel.libguidancecore.android.stateguidance.StateStarting;
import com.telsavel.libguidancecore.android.util.ProjectionCalculator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Guidance service.This service is binded using context. In onbind : <br />
 * <li>reset data <br /> 
 * <li>get the guidance itinerary <br /> 
 * <li>prepare the map matcher <br /> 
 * <li>return the localbinder for communication.
 */
public class MapMatcherService extends Service  implements LocationChangedListener,InvalidLocationHandler.InvalidLocationListener {

	/**
	 * this binder is used for binding with context.
	 */
	private final LocalBinder<MapMatcherService> localBinder = new LocalBinder<MapMatcherService>(this);
	/**
	 * Created in onCreate and set to null in onDestroy, so every use checks for null first.
	 */
	private InvalidLocationHandler invalidLocationHandler;
	/**
	 * Current guidance state.
	 */
	private GuidanceState guidanceState;
	/**
	 * Itinerary
	 */
	private GuidanceItinerary itinerary;
	/**
	 * manoeuver manager. This is used for getting the current manoeuvre or getting the next manoeuvre.
	 */
	private GuidanceSnapshotBusiness manoeuvreManager;
	/**
	 * Map matcher using for process the map matching event.
	 */
	private MapMatcher mapMatcher;
	/**
	 * The previous iti snapshot data.
	 */
	private ItiGuidanceSnapshot previousItiGuidanceSnapshot;
	/**
	 * Connector to the location service providing the locations.
	 */
	private MichelinLocationServiceConnector locationServiceConnector;
	/**
	 * Total distance of the itinerary.
	 */
	private double totalDistance;
	/**
	 * current distance travelled during guidance.
	 */
	private double currentDistanceTraveled;
	/**
	 * All connected IGuidanceSnapshotListener.
	 */
	private final Set<GuidanceSnapshotListener> guidanceSnapshotListeners=new HashSet<GuidanceSnapshotListener>();
	/**
	 * This list contains all IGuidanceSnapshotListener which should stop receive event.
	 */
	private final ArrayList<GuidanceSnapshotListener> stopGuidanceSnapshotListeners=new ArrayList<GuidanceSnapshotListener>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		invalidLocationHandler = new InvalidLocationHandler(MapMatcherService.this);
		locationServiceConnector=new MichelinLocationServiceConnector(this,MapMatcherService.this);
		// Binds the location service with this service as the LocationChangedListener. Fixes
		// arrive through onLocationReceived only after the connection completes.
		locationServiceConnector.doBindService();
		

	}

	/**
	 * Bind the service: resets the data and prepares the map matcher.
	 */
	public IBinder onBind(Intent intent) {
		
		//reset information.
		previousItiGuidanceSnapshot= null;
		// Reset because distance travelled only ever grows within one binding (see
		// buildItiGuidanceSnapshotWithMapMatchingReport).
		currentDistanceTraveled=0;
		
		//get parcelle objects in the bundle.
		Bundle extras=intent.getExtras();
		// The itinerary comes from the static current itinerary, not from the intent. The guidance
		// state may be absent from the extras; a StateStarting is then created on the first
		// accepted report.
		itinerary=GuidanceItinerary.getActualGuidanceItinerary();
		guidanceState=(GuidanceState)extras.getParcelable("com.telsavel.libguidancecore.android.core.key_.guidance_state");
		
		
		totalDistance = itinerary.getTotalDistance();
		manoeuvreManager=new GuidanceSnapshotBusiness(itinerary.getInstruction());
		
		//Build the list of segment with the current list of points
		List<Segment> itiSegments=ProjectionCalculator.calculateSegmentFromPoint(itinerary.getItineraryPoints());
		// The map matcher is rebuilt on each bind from the itinerary points, so it always matches
		// the itinerary read above.
		mapMatcher=MapMatcher.capMapMatcherWithSegments(itiSegments);
		
		return localBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		locationServiceConnector.doUnbindService();
		guidanceSnapshotListeners.clear();
		invalidLocationHandler=null;
	}

	/**
	 * A report is acceptable unless the previous snapshot is in started state and the map matching state is uncertain.
	 * @param mapMatchingReport current map matching report
	 * @param previousSnapshot previous iti guidance snapshot.
	 * @return true if the report should be accepted.
	 */
	public boolean isReportAcceptable(MapMatchingReport mapMatchingReport,ItiGuidanceSnapshot previousSnapshot){

		// Rejects a report only when the previous snapshot is STARTED and the report is UNCERTAIN.
		// With no previous snapshot every report is accepted.
		return ((previousSnapshot==null || 
				previousSnapshot.getStateGuidanceEnum()!=StateGuidanceEnum.STARTED)|| 
					(mapMatchingReport.getState()!=MapMatchingState.UNCERTAIN && 
						previousSnapshot.getStateGuidanceEnum()==StateGuidanceEnum.STARTED));
	}
	
	@Override
	public void onInvalidLocation() {
		// Nothing is sent before the first accepted snapshot. After that the last snapshot is
		// changed in place to GPS_ERROR and sent again.
		if(previousItiGuidanceSnapshot!=null){
			previousItiGuidanceSnapshot.setUserLocationState(UserLocationState.GPS_ERROR);
			notifyGuidanceSnapshotListeners(previousItiGuidanceSnapshot);
		}
	}
	
	
	@Override
	public void onLocationReceived(Location location,LocationProviderName locationProviderName) {
		
		// Pending removals are applied before the empty check, so a stop request made since the
		// last fix already counts here.
		removeUnusedListeners();
		
		// With no listeners the fix is not map matched and the invalid-location timer is not
		// restarted.
		if(guidanceSnapshotListeners.size()==0 ){
			return;
		}
		
		if(invalidLocationHandler!=null){
			invalidLocationHandler.startTimer(location);
		}
		
		MapMatchingReport mapMatchingReport=mapMatcher.buildMapMatchingReportForLocation(location);
		
		// The previous snapshot changes only when a report is accepted, so later reports are
		// judged against the last accepted state.
		if(isReportAcceptable(mapMatchingReport,previousItiGuidanceSnapshot)){
			ItiGuidanceSnapshot currentGuidanceSnapshot=buildItiGuidanceSnapshotWithMapMatchingReport(mapMatchingReport);
			notifyGuidanceSnapshotListeners(currentGuidanceSnapshot);
			// If the build returns null, this still sets the previous snapshot to null, and the
			// next report is then accepted unconditionally.
			previousItiGuidanceSnapshot=currentGuidanceSnapshot;
		}
		else{
			//If the snahpshot is rejected, we put the location in the session.
			LoggingFacade.getInstance().addLocationToSession(location);
		}
		
	}

	/**
	 * Remove the listeners which asked to stop receiving events.
	 */
	private void removeUnusedListeners(){
		// Removals are deferred through this list because removing from the HashSet while notify
		// iterates over it would throw ConcurrentModificationException.
		guidanceSnapshotListeners.removeAll(stopGuidanceSnapshotListeners);
		stopGuidanceSnapshotListeners.clear();
	}
	
	/**
	 * Method using by map matcher to calculate the iti guidance snashots with a map matching report. 
	 * If no guidance state exists, a starting state is created.
	 * In this methods, manoeuvreManager is also used for get the manoeuvre would be on going, and the manoeuvre next.
	 * @param mapMatchingReport current map matching report.
	 * @return return the {@link ItiGuidanceSnapshot}, or null if there is no report or no instruction. 
	 */
	public ItiGuidanceSnapshot buildItiGuidanceSnapshotWithMapMatchingReport(
			MapMatchingReport mapMatchingReport) {

		ItiGuidanceSnapshot currentGuidanceSnapshot=null;
		
		// Returns null for a null report or missing instructions. notifyGuidanceSnapshotListeners
		// ignores null.
		if(mapMatchingReport==null || manoeuvreManager.getInstructions()==null){
			return currentGuidanceSnapshot;
		}

		
		List<Manoeuvre> manoeuvres = manoeuvreManager.getInstructions().getManoeuvres();
		// -1 tells processNextState there is no last manoeuvre.
		double endDisplayDistLastManoeuvre = -1; 

		if(manoeuvres.size() != 0){
			Manoeuvre lastManoeuvre = manoeuvres.get(manoeuvres.size() - 1);

			endDisplayDistLastManoeuvre = lastManoeuvre.getEndDisplayDist();
		}

		//If the current guidance state is null, it is because it is the initialisation. 
		if(guidanceState == null) {
			guidanceState = new StateStarting();
		}
		
		currentGuidanceSnapshot=new ItiGuidanceSnapshot();
		currentGuidanceSnapshot.setUserLocationState(UserLocationState.SUCCESS);
		//Location projection.
		currentGuidanceSnapshot.setCurrentLocation(mapMatchingReport.getProjection().getLocation());
		double distanceTraveledForReport=mapMatchingReport.getDistanceTraveled();
		
		//For evit the user goes back during the guidance, we save the distance for which the
		//distance is greater than the previous.
		if(distanceTraveledForReport>currentDistanceTraveled){
			currentDistanceTraveled=distanceTraveledForReport;
		}
		else{
			//the current distance traveled reached, must be setted to the map matching report for not calcul 
			//a new distance.
			mapMatchingReport.setDistanceTraveled(currentDistanceTraveled);
		}
		
		currentGuidanceSnapshot.setDistanceTraveled(currentDistanceTraveled);
		currentGuidanceSnapshot.setRemainDistance(totalDistance-currentDistanceTraveled);
		currentGuidanceSnapshot.setMapMachingReport(mapMatchingReport);
		
		guidanceState=guidanceState
				.processNextState(mapMatchingReport, totalDistance, endDisplayDistLastManoeuvre);
		currentGuidanceSnapshot.setGuidanceState(guidanceState);
		
		//Update the manoeuvre and instruction unless the user is out of road.
		if(StateGuidanceEnum.OUT_OF_ROAD != guidanceState.getStateGuidanceEnum())
		{
			manoeuvreManager.updateGuidanceSnapshotWithManoeuvreAndInstruction(currentGuidanceSnapshot);
		} 
		return currentGuidanceSnapshot;
	}

	
	/**
	 * Add a IGuidanceSnapshotListener. Automatically the first event is sent to the client for the client is not 
	 * outdated.
	 * @param guidanceSnapshotListener listener to add.
	 */
	public void addGuidanceSnapshotListener(GuidanceSnapshotListener guidanceSnapshotListener) {
		// The set ignores duplicate adds. A new listener immediately gets the last accepted
		// snapshot, if there is one.
		guidanceSnapshotListeners.add(guidanceSnapshotListener);
		
		// notify the client just after register
		if(previousItiGuidanceSnapshot != null){
			guidanceSnapshotListener.onGuidanceSnapshotReceived(previousItiGuidanceSnapshot);
		}
	}

	/**
	 * Stop a iguidance snapshot listener
	 * @param guidanceSnapshotListener listener to stop.
	 */
	public void stopNotifyGuidanceSnapshotListeners(GuidanceSnapshotListener guidanceSnapshotListener){
		// Takes effect at the next removeUnusedListeners call, either after the next notification
		// or on the next fix. This makes it callable from inside onGuidanceSnapshotReceived.
		stopGuidanceSnapshotListeners.add(guidanceSnapshotListener);
	}
	
	/**
	 * notifies listeners of new map matching event.
	 * @param itiGuidanceSnapshot iti guidance snapshot to send to all listeners.
	 */
	private void notifyGuidanceSnapshotListeners(ItiGuidanceSnapshot itiGuidanceSnapshot){

		// A null snapshot is neither sent nor used to flush pending removals.
		if(itiGuidanceSnapshot != null){
			for(GuidanceSnapshotListener guidanceSnapshotListener : guidanceSnapshotListeners){
				guidanceSnapshotListener.onGuidanceSnapshotReceived(itiGuidanceSnapshot);
			}
			
			removeUnusedListeners();
		}
	}
	
	public MapMatchingReport getLastReport() {
		// The last accepted report, with its distance already clamped.
		return previousItiGuidanceSnapshot == null ? null:previousItiGuidanceSnapshot.getMapMachingReport();
	}

	/**
	 * Update current instruction prioritized informations.
	 * @param newInformations new informations to replace.
	 */
	public void updatePrioritizedInformations(List<PrioritizedInformationInstruction> newInformations) {
		// Requires onBind to have run, because itinerary is assigned there.
		itinerary.getInstruction().updatePrioritizedInformations(newInformations);
	}
}
