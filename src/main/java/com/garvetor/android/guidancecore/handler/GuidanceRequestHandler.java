/*
 * Receives the guidance API response and turns it into a completion or an error on the finish
 * listener. A valid response fills the GuidanceItinerary given earlier through
 * setGuidanceItinerary with the request URL, the parser's response string and the parsed
 * instruction, then reports that same object through onGuidanceFinish. Invalid content,
 * cancellation and request errors all end in onGuidanceError, with CANCEL used only for
 * cancellation.
 */
package com.garvetor.android.guidancecore.handler;

import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.guidancecore.listener.ItiGuidanceFinishListener;
import com.garvetor.android.guidancecore.parser.MSRFrontGuidanceParser;
import com.telsavel.android.libvmapiclient.APIRequest;

/**
 * This Class implements the {@link APIRequest.APIRequestHandler} to retrieve guidance from API and
 * forward the result to the {@link ItiGuidanceFinishListener}.
 */
public class GuidanceRequestHandler implements APIRequest.APIRequestHandler<APIGuidanceInstruction> {

    /**
     * Must be set before onFinish receives a valid response, since that path writes into it
     * without a null check.
     */
    private GuidanceItinerary guidanceItinerary;
    private final ItiGuidanceFinishListener finishListener;

    public GuidanceRequestHandler(ItiGuidanceFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onFinish(APIRequest<APIGuidanceInstruction> request, APIGuidanceInstruction responseObject) {
        if (!isValidInstruction(responseObject)) {
            finishListener.onGuidanceError(ErrorCode.ERROR);
        } else {
            // The request must use MSRFrontGuidanceParser, whose getGuidanceResponse supplies the
            // response string stored below.
            MSRFrontGuidanceParser parser = (MSRFrontGuidanceParser) request.getResponseParser();
            guidanceItinerary.setGuidanceURL(request.getRequestURL());
            String guidanceResp = parser.getGuidanceResponse();
            guidanceItinerary.setGuidanceResponse(guidanceResp);
            guidanceItinerary.setInstruction(responseObject);
            finishListener.onGuidanceFinish(guidanceItinerary);
        }

    }

    @Override
    public void onCancel(APIRequest<APIGuidanceInstruction> request) {
        finishListener.onGuidanceError(ErrorCode.CANCEL);
    }

    @Override
    public void onError(APIRequest<APIGuidanceInstruction> request, Exception exception) {
        finishListener.onGuidanceError(ErrorCode.ERROR);
    }

    private boolean isValidInstruction(APIGuidanceInstruction responseObject) {
        // A response is valid when it is non-null and has at least one information or manoeuvre; a
        // response where both lists are empty is reported as ERROR.
        return responseObject != null && (!responseObject.getInformations().isEmpty() ||!responseObject.getManoeuvres().isEmpty());
    }

    public void setGuidanceItinerary(GuidanceItinerary guidanceItinerary) {
        this.guidanceItinerary = guidanceItinerary;
    }
}
