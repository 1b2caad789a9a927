/*
 * Parses itinerary responses like its parent but swaps in a MSRAPIFrontItineraryPointsParser, so
 * the itinerary points also get distances from the start. It also keeps the raw JSON text of the
 * last response, which ItineraryRequestHandler reads through getItiResponse.
 */
package com.telsavel.libguidancecore.android.parser;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryParser;

import java.util.List;

import org.json.JSONObject;

/**
 * Parser for the itinerary response
 * 
 *
 */
public class MSRFrontItineraryParser extends APIFrontItineraryParser<APIItinerary> {

	private static final int ITINERARY_JSON_ITITRACE_INDEX = 4;
	private String itiResponse;

	/**
	 * Creates a Parser of itineraries
	 */
	public MSRFrontItineraryParser(int polylineLevelCount, Class<APIItinerary> itineraryInstanceClass){
	    super(polylineLevelCount, itineraryInstanceClass);
	    // Trace index 4 means the points parser reads the distance trace at element 6 of the
	    // content array it receives.
	    itineraryPointsParser = new MSRAPIFrontItineraryPointsParser(ITINERARY_JSON_ITITRACE_INDEX);
	}

	@Override
	protected List<APIItinerary> handleResponseJSONObject(Object inJsonObject)
			throws Exception {
		if( inJsonObject instanceof JSONObject) {
			itiResponse = ((JSONObject)inJsonObject).toString();
		}
		return super.handleResponseJSONObject(inJsonObject);
	}
	
	/**
	 * Getter of the itinerary response
	 * @return the itinerary response
	 */
	public String getItiResponse() {
		return itiResponse;
	}
	
}
