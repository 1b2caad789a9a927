/*
 * Records the raw JSON text of each object response before the parent parses it, so
 * getGuidanceResponse returns the latest text even when parsing then throws.
 */
package com.garvetor.android.guidancecore.parser;

import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;

import org.json.JSONObject;

public class MSRFrontGuidanceParser extends APIFrontGuidanceParser {

	private String guidanceResponse;

	@Override
	protected APIGuidanceInstruction handleResponseJSONObject(Object inJsonObject) throws Exception {
		if (inJsonObject instanceof JSONObject) {
			guidanceResponse = ((JSONObject)inJsonObject).toString();
		}
		return super.handleResponseJSONObject(inJsonObject);
	}
	
	public String getGuidanceResponse() {
		return guidanceResponse;
	}
}
