/*
 * Turns the outcome of an itinerary request into calls on an ItiGuidanceFinishListener. The first
 * returned itinerary is wrapped in a new GuidanceItinerary with the request URL and raw response
 * and passed to onItineraryFinish. A null or empty list, a cancel or an error each go to
 * onItineraryError instead.
 */
package com.telsavel.libguidancecore.android.handler;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.libguidancecore.android.domain.ErrorCode;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.listener.ItiGuidanceFinishListener;
import com.telsavel.libguidancecore.android.parser.MSRFrontItineraryParser;

import java.util.List;

/**
 * Handler of the itinerary request
 * 
 *
 */
public class ItineraryRequestHandler implements APIRequest.APIRequestHandler<List<APIItinerary>>{

	
	private final ItiGuidanceFinishListener finishListener;

	/**
	 * Creates an itinerary request handler using the listener
	 * 
	 * @param finishListener The listener to notify in case of request success or error
	 */
	public ItineraryRequestHandler(ItiGuidanceFinishListener finishListener){
		this.finishListener = finishListener;
	}
	
	@Override
	public void onFinish(APIRequest<List<APIItinerary>> request, List<APIItinerary> responseObject) {
		if(responseObject == null || responseObject.isEmpty()){
			finishListener.onItineraryError(ErrorCode.ERROR);
			return;
		}
		// Only the first itinerary is kept; any further ones in the list are dropped.
		APIItinerary itinerary = responseObject.get(0);
		
		// The cast requires the request to use a MSRFrontItineraryParser, whose stored raw text
		// comes from the response just parsed.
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
	public void onError(APIRequest<List<APIItinerary>> request,
			Exception exception) {
		finishListener.onItineraryError(ErrorCode.ERROR);
	}

}
