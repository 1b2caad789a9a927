/*
 * Bound service that downloads an itinerary and then its guidance in two chained requests. Binding
 * reads a TravelRequestOption from the intent and starts the itinerary request through
 * VMItineraryFacade. The request handlers are built with this service, which receives their
 * callbacks as an ItiGuidanceFinishListener. When the itinerary arrives it is stored, given the
 * start location as departure and passed on, and only then does the guidance request start. Each
 * callback is forwarded to at most one registered listener.
 */
package com.garvetor.android.guidancecore.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.facade.VMItineraryFacade;
import com.garvetor.android.guidancecore.handler.GuidanceRequestHandler;
import com.garvetor.android.guidancecore.handler.ItineraryRequestHandler;
import com.garvetor.android.guidancecore.listener.ItiGuidanceFinishListener;
import com.garvetor.android.guidancecore.request.APIFrontItineraryGuidanceRequest;
import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;

public class TravelDownloaderService extends Service implements ItiGuidanceFinishListener {

    private final LocalBinder<TravelDownloaderService> localBinder = new LocalBinder<TravelDownloaderService>(this);

    private TravelRequestOption travelRequestOption;
    private GuidanceItinerary itinerary;
    private ItiGuidanceFinishListener itiGuidanceFinishListener;
    private APIFrontItineraryGuidanceRequest requestGuidance;
    private APIFrontItineraryListRequest<APIItinerary> requestItinerary;

    @Override
    public IBinder onBind(Intent intent) {
        // The intent must carry extras holding this parcelable; with no extras getExtras returns
        // null and binding fails with a NullPointerException.
        travelRequestOption = (TravelRequestOption) intent.getExtras().getParcelable("KEY_TRAVEL_REQUEST_OPTION");
        loadItinerary(travelRequestOption.getStartLocation());
        return localBinder;
    }

    public void loadItinerary(Location startLocation)   {
        try {
            ItineraryRequestHandler requestHandler = new ItineraryRequestHandler(this);
            // Writes the start location back into the shared option, which the guidance request
            // and onItineraryFinish read later.
            travelRequestOption.setStartLocation(startLocation);
            requestItinerary = VMItineraryFacade.executeItineraryRequest(travelRequestOption, requestHandler);
        } catch (Exception e) {
            // Any failure while starting the request, whatever its cause, is reported as
            // ErrorCode.CANCEL.
            notifyItineraryError(ErrorCode.CANCEL);
        }
    }

    public void loadGuidance() {
        try {
            GuidanceRequestHandler requestHandler = new GuidanceRequestHandler(this);
            // Uses the itinerary stored by onItineraryFinish; if this runs before that, the
            // handler gets null.
            requestHandler.setGuidanceItinerary(itinerary);
            requestGuidance = VMItineraryFacade.executeGuidanceRequest(travelRequestOption, requestHandler);
        } catch (Exception e) {
            notifiyGuidanceLoadError(ErrorCode.CANCEL);
        }
    }

    /**
     * Does nothing before a guidance request has been started, and errors from abort are
     * swallowed, so aborting never throws.
     */
    public void abordGuidanceRequest() {
        try {
            if(requestGuidance != null) {
                requestGuidance.abort();
            }
        } catch (Exception e) {}
    }

    public void abortItineraryRequest() {
        try {
            if(requestItinerary != null) {
                requestItinerary.abort();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onItineraryFinish(GuidanceItinerary itinerary) {
        this.itinerary = itinerary;
        // Order matters: the itinerary is stored and its departure set before listeners see it,
        // and guidance loading starts only after they have been notified.
        this.itinerary.setDeparture(travelRequestOption.getStartLocation());
        notifyItineraryFinishListenert(itinerary);
        loadGuidance();
    }

    private synchronized void notifyItineraryFinishListenert(GuidanceItinerary itinerary) {
        if(itiGuidanceFinishListener != null) {
            itiGuidanceFinishListener.onItineraryFinish(itinerary);
        }
    }

    private synchronized void notifyItineraryError(ErrorCode code) {
        if(itiGuidanceFinishListener != null) {
            itiGuidanceFinishListener.onItineraryError(code);
        }
    }

    private synchronized void notifyGuidanceFinishListenert(GuidanceItinerary itinerary) {
        if(itiGuidanceFinishListener != null) {
            itiGuidanceFinishListener.onGuidanceFinish(itinerary);
        }
    }

    private synchronized void notifiyGuidanceLoadError(ErrorCode code) {
        if(itiGuidanceFinishListener != null) {
            itiGuidanceFinishListener.onGuidanceError(code);
        }
    }

    @Override
    public void onItineraryError(ErrorCode code) {
        notifyItineraryError(code);
    }

    @Override
    public void onGuidanceFinish(GuidanceItinerary itinerary) {
        notifyGuidanceFinishListenert(itinerary);
    }

    @Override
    public void onGuidanceError(ErrorCode code) {
        notifiyGuidanceLoadError(code);
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setItiGuidanceFinishListener(ItiGuidanceFinishListener aListener) {
        this.itiGuidanceFinishListener = aListener;
    }

    /**
     * Clears only when given the instance that is registered, so a stale listener cannot remove
     * its replacement.
     */
    public void removeItiGuidanceFinishListener(ItiGuidanceFinishListener guidanceFinishListener) {
        if(this.itiGuidanceFinishListener == guidanceFinishListener) {
            this.itiGuidanceFinishListener = null;
        }
    }

    /**
     * Null until the first itinerary request has finished.
     */
    public APIItinerary getItineray() {
        return itinerary;
    }
}
