/*
 * Itinerary parser that records the raw JSON text of each object response and reads traces through
 * a points parser set to position 4.
 */
package com.garvetor.android.guidancecore.parser;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryParser;

import java.util.List;

import org.json.JSONObject;

public class MSRFrontItineraryParser extends APIFrontItineraryParser<APIItinerary> {

	/**
	 * Itineraries content is in 5th position in itineraries response
	 */
	private static final int ITINERARY_JSON_ITITRACE_INDEX = 4;

	private String itiResponse;
	
	public MSRFrontItineraryParser(int polylineLevelCount, Class<APIItinerary> itineraryInstanceClass) {
		super(polylineLevelCount, itineraryInstanceClass);
		// Replaces the points parser set up by the parent, so the trace is read at 4, levels at 5
		// and optional distances at 6.
		itineraryPointsParser = new MSRAPIFrontItineraryPointsParser(ITINERARY_JSON_ITITRACE_INDEX);
	}
	
	@Override
	protected List<APIItinerary> handleResponseJSONObject(Object inJsonObject) throws Exception {
		if (inJsonObject instanceof JSONObject) {
			// Stored before the parent parses, so the text survives a parsing failure;
			// non-JSONObject input keeps the previous value.
			itiResponse = ((JSONObject)inJsonObject).toString();
		}
		return super.handleResponseJSONObject(inJsonObject);
	}
	
	public String getItiResponse() {
		return itiResponse;
	}
}
