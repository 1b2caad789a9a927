/*
 * Turns an itinerary's JSON into an item. It reads the id and name with the POI parser's key names
 * and hands each place to one shared location parser. Start and dest are required, while stages
 * and options are optional.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a favorite itinerary item: {itemId, name, start, dest, stages[], options}, the places in
 * the form {@link APIRestFavoriteLocationParser} reads; the JSON text is kept on the result.
 */
public class APIRestFavoriteItineraryParser extends APIRestResponseParser<APIFavoriteItinerary> {

	/**
	 * Entry point for raw text; a malformed string fails in the JSONObject constructor before any
	 * field is read.
	 */
	public APIFavoriteItinerary getClassInstanceFromJson(final String json) throws Exception {
		return handleResponseJSONObject(new JSONObject(json));
	}

	@Override
	protected APIFavoriteItinerary handleResponseJSONObject(final Object inJsonObject) throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject);
		}
		final JSONObject json = (JSONObject) inJsonObject;
		final APIRestFavoriteLocationParser locationParser = new APIRestFavoriteLocationParser();
		final APIFavoriteItinerary result = new APIFavoriteItinerary();
		result.setItemId(JSONObjectUtils.getStringIfKeyExists(json, APIRestFavoritePoiParser.ITEM_ID));
		result.setName(JSONObjectUtils.getStringIfKeyExists(json, APIRestFavoritePoiParser.NAME));
		// getJSONObject throws when start or dest is missing or not an object, so an itinerary
		// without both ends fails as a whole.
		result.setDeparture(locationParser.handleResponseJSONObject(json.getJSONObject("start")));
		result.setArrival(locationParser.handleResponseJSONObject(json.getJSONObject("dest")));
		// optJSONArray yields null for a missing or non-array value, and then no stage is added;
		// stages are added in the array's order.
		final JSONArray stages = json.optJSONArray("stages");
		if (stages != null) {
			for (int i = 0; i < stages.length(); i++) {
				result.getStages().add(locationParser.handleResponseJSONObject(stages.getJSONObject(i)));
			}
		}
		result.setOptions(JSONObjectUtils.getStringIfKeyExists(json, "options"));
		result.setJsonString(json.toString());
		return result;
	}
}
