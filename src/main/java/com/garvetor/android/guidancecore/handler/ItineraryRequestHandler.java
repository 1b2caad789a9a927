/*
 * Receives the itinerary API response and reports either a new GuidanceItinerary or an error code
 * to the finish listener. Only the first itinerary of a non-empty list is used; it is wrapped
 * together with the request URL and the parser's response string. A null or empty list and any
 * request error map to ERROR, while cancellation maps to CANCEL.
 */
package com.garvetor.android.guidancecore.handler;

import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.listener.ItiGuidanceFinishListener;
import com.garvetor.android.guidancecore.parser.MSRFrontItineraryParser;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIItinerary;

import java.util.List;

/**
 * This Class implements the {@link APIRequest.APIRequestHandler} to retrieve itinerary from API and
 * forward the result to the {@link ItiGuidanceFinishListener}.
 */
public class ItineraryRequestHandler implements APIRequest.APIRequestHandler<List<APIItinerary>> {

    private final ItiGuidanceFinishListener finishListener;

    public ItineraryRequestHandler(ItiGuidanceFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onFinish(APIRequest<List<APIItinerary>> request, List<APIItinerary> responseObject) {
        if (responseObject == null || responseObject.isEmpty()) {
            finishListener.onItineraryError(ErrorCode.ERROR);
            return;
        }
        // Any further itineraries in the list are ignored.
        APIItinerary itinerary = responseObject.get(0);
        // The request must use MSRFrontItineraryParser, or this cast throws ClassCastException.
        MSRFrontItineraryParser parser = (MSRFrontItineraryParser) request.getResponseParser();
        GuidanceItinerary guidanceItinerary = new GuidanceItinerary(itinerary);
        guidanceItinerary.setItiURL(request.getRequestURL());
        guidanceItinerary.setItiResponse(parser.getItiResponse());
        finishListener.onItineraryFinish(guidanceItinerary);
    }

    @Override
    public void onCancel(APIRequest<List<APIItinerary>> request) {
        finishListener.onItineraryError(ErrorCode.CANCEL);
    }

    @Override
    public void onError(APIRequest<List<APIItinerary>> request, Exception exception) {
        finishListener.onItineraryError(ErrorCode.ERROR);
    }
}
