/*
 * Parses a guidance-shaped response through a fresh APIFrontGuidanceParser and returns only its
 * prioritized informations. It also keeps the raw JSON text of the latest object response, which
 * getTrafficResponse exposes.
 */
package com.garvetor.android.guidancecore.parser;

import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Parse guidance response but return only prioritized informations
 */
public class APIFrontTrafficEventParser extends APIRestResponseParser<List<PrioritizedInformationInstruction>> {

    protected static final String CONTENT = "content";
    protected static final String ERROR = "error";
	
    private String trafficResponse;

    @Override
    protected List<PrioritizedInformationInstruction> handleResponseJSONObject(Object inJsonObject) throws Exception {
        APIFrontGuidanceParser parser = new APIFrontGuidanceParser();
        if (inJsonObject instanceof JSONObject) {
			// Stored before delegating, so the raw text is kept even when the delegate then throws
			// for an error response. Non-JSONObject input leaves the previous value.
			trafficResponse = ((JSONObject)inJsonObject).toString();
		}
		// The delegate reads the "guidance" key and applies its own error handling.
		APIGuidanceInstruction apiGuidanceInstruction = parser.handleResponseJSONObject(inJsonObject);
		return apiGuidanceInstruction.getPrioritizedInformationInstructions();
    }

    public String getTrafficResponse() {
		return trafficResponse;
	}
}
