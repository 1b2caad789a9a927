/*
 * Turns the outcome of a guidance request into calls on an ItiGuidanceFinishListener. A usable
 * result fills the itinerary given earlier through setGuidanceItinerary and is reported through
 * onGuidanceFinish. An empty result, a cancel or an error each report an ErrorCode through
 * onGuidanceError. setGuidanceItinerary has to be called before a usable response arrives, because
 * the success path writes into that object.
 */
package com.telsavel.libguidancecore.android.handler;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.libguidancecore.android.domain.ErrorCode;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;
import com.telsavel.libguidancecore.android.listener.ItiGuidanceFinishListener;
import com.telsavel.libguidancecore.android.parser.MSRFrontGuidanceParser;

/**
 * Handler of the guidance request
 * 
 *
 */
public class GuidanceRequestHandler implements APIRequest.APIRequestHandler<APIGuidanceInstruction>{
	
	private final ItiGuidanceFinishListener finishListener;
	/**
	 * Set only through setGuidanceItinerary; the success branch of onFinish completes this object
	 * in place and passes the same instance back to the listener.
	 */
	private GuidanceItinerary guidanceItinerary;


	/**
	 * Creates a guidance request handler using the listener
	 * 
	 * @param finishListener The listener to notify in case of request success or error
	 */
	public GuidanceRequestHandler(ItiGuidanceFinishListener finishListener){
		this.finishListener = finishListener;
	}
		
	@Override
	public void onFinish(APIRequest<APIGuidanceInstruction> request, APIGuidanceInstruction instructions) {
		if(!isValidInstruction(instructions)){
			finishListener.onGuidanceError(ErrorCode.ERROR);
		}else{
			// The cast holds only when the request was built with a MSRFrontGuidanceParser; that
			// parser kept the raw response text while parsing, and the text is read here.
			MSRFrontGuidanceParser parser = (MSRFrontGuidanceParser) request.getResponseParser();
			guidanceItinerary.setGuidanceURL(request.getRequestURL());
			String guidanceResp = parser.getGuidanceResponse();
			guidanceItinerary.setGuidanceResponse(guidanceResp);
			guidanceItinerary.setInstruction(instructions);
			
			finishListener.onGuidanceFinish(guidanceItinerary);
		}
	}

	@Override
	public void onCancel(APIRequest<APIGuidanceInstruction> request) {
		finishListener.onGuidanceError(ErrorCode.CANCEL);
	}

	@Override
	public void onError(APIRequest<APIGuidanceInstruction> request,
			Exception exception) {
		finishListener.onGuidanceError(ErrorCode.ERROR);
	}
	
	private boolean isValidInstruction(APIGuidanceInstruction instructions){
		// A result counts as usable when it exists and has at least one information or at least
		// one manoeuvre.
		return instructions != null && (!instructions.getInformations().isEmpty() || !instructions.getManoeuvres().isEmpty());
	}

	/**
	 * Settter of the guidance itinerary to complete
	 * @param guidanceItinerary the guidance itinerary to complete
	 */
	public void setGuidanceItinerary(GuidanceItinerary guidanceItinerary) {
		this.guidanceItinerary = guidanceItinerary;
	}

}
