/*
 * Downloads an itinerary and then its guidance for the travel options passed at bind time, as two
 * chained requests. onBind starts the itinerary request. When its handler reports back through
 * onItineraryFinish, the service stores the itinerary, sets the departure, tells its listener and
 * starts the guidance request. Results and errors from both handlers come back through this class,
 * which implements the same listener interface, and are passed to a single registered listener.
 * With no listener registered, events are dropped. Either request can be aborted through its
 * stored handle.
 */
package com.telsavel.libguidancecore.android.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;
import com.telsavel.libguidancecore.android.domain.ErrorCode;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.telsavel.libguidancecore.android.facade.VMItineraryFacade;
import com.telsavel.libguidancecore.android.handler.GuidanceRequestHandler;
import com.telsavel.libguidancecore.android.handler.ItineraryRequestHandler;
import com.telsavel.libguidancecore.android.listener.ItiGuidanceFinishListener;
import com.telsavel.libguidancecore.android.request.APIFrontItineraryGuidanceRequest;

public class TravelDownloaderService extends Service implements ItiGuidanceFinishListener{

	//this binder is used for binding with context.
	private final LocalBinder<TravelDownloaderService>  localBinder = new LocalBinder<TravelDownloaderService>(TravelDownloaderService.this);
	
	private GuidanceItinerary itinerary;
	
	/**
	 * Stored only so abortItineraryRequest can cancel it.
	 */
	private APIFrontItineraryListRequest<APIItinerary> requestItinerary;
	
	private APIFrontItineraryGuidanceRequest requestGuidance;
	
	/**
	 * Single listener; setting a new one replaces the previous.
	 */
	private ItiGuidanceFinishListener itiGuidanceFinishListener;
	
	private TravelRequestOption travelRequestOption; 
	
	public TravelDownloaderService(){
	}
	
	public IBinder onBind(Intent intent) {
		// The options parcel under this key supplies the start location and is reused later by
		// loadGuidance.
		travelRequestOption = intent.getExtras().getParcelable("KEY_TRAVEL_REQUEST_OPTION");
		//On fait la r?cup?ration de d?part dans le onbind.
		loadItinerary(travelRequestOption.getStartLocation());
		return localBinder;
	}

	/**
	 * The start location is written into the shared options so the later guidance request uses the
	 * same ones. An exception while starting the request is reported to the listener as CANCEL
	 * instead of being thrown.
	 */
	public void loadItinerary(Location startLocation) {
		
		try {
			// The handler reports to this service, so results return through onItineraryFinish or
			// onItineraryError.
			ItineraryRequestHandler requestHandler=new ItineraryRequestHandler(this);
			travelRequestOption.setStartLocation(startLocation);
			requestItinerary=VMItineraryFacade.executeItineraryRequest(travelRequestOption, requestHandler);
		} catch (Exception e) {
			notifyItineraryError(ErrorCode.CANCEL);
		}
		
	}
	
	/**
	 * Needs the itinerary stored by onItineraryFinish, which is where it is called. A failure to
	 * start is reported as a CANCEL guidance error.
	 */
	public void loadGuidance(){
		try{
			GuidanceRequestHandler requestHandler=new GuidanceRequestHandler(this);
			requestHandler.setGuidanceItinerary(itinerary);
			requestGuidance=VMItineraryFacade.executeGuidanceRequest(travelRequestOption, requestHandler);
			
		}catch(Exception e){
			notifiyGuidanceLoadError(ErrorCode.CANCEL);
		}
	}
	
	/**
	 * Does nothing if no guidance request was started. Exceptions from abort are swallowed.
	 */
	public void abordGuidanceRequest(){
		try{
			if(requestGuidance != null){
				requestGuidance.abort();
			}
		}catch (Exception e) {
		}
	}

	public void abortItineraryRequest(){
		try{
			if(requestItinerary != null){
				requestItinerary.abort();
			}
		}catch(Exception e){}
	}
	
	@Override
	public void onItineraryFinish(GuidanceItinerary guidanceItinerary) {
		// Stored before loadGuidance runs, because loadGuidance hands it to the guidance handler.
		itinerary = guidanceItinerary;
		// Add the departure to the itinerary
		guidanceItinerary.setDeparture(travelRequestOption.getStartLocation());
		// The listener gets the itinerary before the guidance request starts, and later gets
		// onGuidanceFinish or onGuidanceError.
		notifyItineraryFinishListenert(guidanceItinerary);
		loadGuidance();
	}
	
	
	private synchronized void notifyItineraryFinishListenert(GuidanceItinerary guidanceItinerary){
		if(itiGuidanceFinishListener!=null){
			itiGuidanceFinishListener.onItineraryFinish(guidanceItinerary);
		}
	}
	
	private synchronized void notifyItineraryError(ErrorCode errorCode){
		if(itiGuidanceFinishListener !=null){
			itiGuidanceFinishListener.onItineraryError(errorCode);
		}
	}
	
	private synchronized void notifyGuidanceFinishListenert(GuidanceItinerary itineraryGuidance){
		if(itiGuidanceFinishListener!=null){
			itiGuidanceFinishListener.onGuidanceFinish(itineraryGuidance);
		}
	}
	
	private synchronized void notifiyGuidanceLoadError(ErrorCode errorCode){
		if(itiGuidanceFinishListener !=null){
			itiGuidanceFinishListener.onGuidanceError(errorCode);
		}
	}
	

	@Override
	public void onItineraryError(ErrorCode errorCode) {
		//erreur sur le chargement de l'itin?raire
		notifyItineraryError(errorCode);
	}
	
	@Override
	public void onGuidanceFinish(GuidanceItinerary guidanceItinerary) {
		notifyGuidanceFinishListenert(guidanceItinerary);
	}

	@Override
	public void onGuidanceError(ErrorCode errorCode) {
		notifiyGuidanceLoadError(errorCode);
	}

	public void setItiGuidanceFinishListener(ItiGuidanceFinishListener itiGuidanceFinishListener) {
		this.itiGuidanceFinishListener = itiGuidanceFinishListener;
	}
	
	public void removeItiGuidanceFinishListener(ItiGuidanceFinishListener itiGuidanceFinishListener)
	{
		// Clears only when the same instance is registered, so an older caller cannot remove a
		// newer listener.
		if(this.itiGuidanceFinishListener == itiGuidanceFinishListener)
			this.itiGuidanceFinishListener = null;
	}
	
	/**
	 * Null until onItineraryFinish has stored an itinerary.
	 */
	public APIItinerary getItineray() {
		return itinerary;
	}

}
