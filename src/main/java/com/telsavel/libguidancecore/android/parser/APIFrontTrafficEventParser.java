/*
 * Parses a traffic-event response with the same rules as a guidance response by delegating to a
 * new APIFrontGuidanceParser. It keeps the raw JSON text for getTrafficResponse and returns only
 * the prioritized information instructions built from the parse.
 */
package com.telsavel.libguidancecore.android.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;

import java.util.List;

import org.json.JSONObject;

public class APIFrontTrafficEventParser extends
		APIRestResponseParser<List<PrioritizedInformationInstruction>> {
	
	protected static final String ERROR = "error";
	protected static final String CONTENT = "content";
	
	private String trafficResponse;
	
	@Override
	protected List<PrioritizedInformationInstruction> handleResponseJSONObject(
			Object inJsonObject) throws Exception {
		APIFrontGuidanceParser parser= new APIFrontGuidanceParser();
		if( inJsonObject instanceof JSONObject) {
			// Stored before parsing, so the text is kept even when the delegated parse then
			// throws.
			trafficResponse = ((JSONObject)inJsonObject).toString();
		}
		APIGuidanceInstruction apiGuidanceInstruction = parser.handleResponseJSONObject(inJsonObject);
		return apiGuidanceInstruction.getPrioritizedInformationInstructions();
	}
	
	public String getTrafficResponse() {
		return trafficResponse;
	}
}
