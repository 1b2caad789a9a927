package com.telsavel.libguidancecore.android.parser;

import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;

import org.json.JSONObject;

/**
 * Parser for the guidance response
 * 
 *
 */
public class MSRFrontGuidanceParser extends APIFrontGuidanceParser  {
	
	private String guidanceResponse;
	
	@Override
	protected APIGuidanceInstruction handleResponseJSONObject(
			Object inJsonObject) throws Exception {
		// The raw text is kept for GuidanceRequestHandler. A non-JSONObject payload leaves the
		// value from an earlier response in place.
		if( inJsonObject instanceof JSONObject) {
			guidanceResponse = ((JSONObject)inJsonObject).toString();
		}
		return super.handleResponseJSONObject(inJsonObject);
	}
	
	/**
	 * Getter of the guidance response
	 * @return the Guidance Response
	 */
	public String getGuidanceResponse(){
		return guidanceResponse;
	}	

}
