/*
 * Maps one place's JSON onto APIFavoriteLocation; the key names are public constants, and the
 * itinerary and POI parsers hand their places to this parser.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import android.location.Location;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a favorite place: {locId, latitude, longitude, country, cityLabel, postcode, streetLabel,
 * streetNumber}; the JSON text is kept on the result.
 */
public class APIRestFavoriteLocationParser extends APIRestResponseParser<APIFavoriteLocation> {

	public static final String LOC_ID = "locId";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String COUNTRY = "country";
	public static final String CITY_LABEL = "cityLabel";
	public static final String POSTCODE = "postcode";
	public static final String STREET_LABEL = "streetLabel";
	public static final String STREET_NUMBER = "streetNumber";

	/**
	 * Parses raw text, then delegates; a malformed string throws from the JSONObject constructor.
	 */
	public APIFavoriteLocation getClassInstanceFromJson(final String json) throws Exception {
		return handleResponseJSONObject(new JSONObject(json));
	}

	@Override
	protected APIFavoriteLocation handleResponseJSONObject(final Object inJsonObject) throws Exception {
		// The parameter is typed Object, so anything but a JSONObject, a JSONArray for instance,
		// is rejected here rather than failing in the cast.
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject);
		}
		final JSONObject json = (JSONObject) inJsonObject;
		final APIFavoriteLocation result = new APIFavoriteLocation();
		result.setLocId(JSONObjectUtils.getStringIfKeyExists(json, LOC_ID));
		// Both coordinates are needed: with only one, no Location is built and the field stays
		// null. A value that is not a number makes getDouble throw JSONException.
		if (json.has(LATITUDE) && json.has(LONGITUDE)) {
			final Location location = new Location("favorite");
			location.setLatitude(json.getDouble(LATITUDE));
			location.setLongitude(json.getDouble(LONGITUDE));
			result.setLocation(location);
		}
		result.setCountryISOCode(JSONObjectUtils.getStringIfKeyExists(json, COUNTRY));
		result.setCityLabel(JSONObjectUtils.getStringIfKeyExists(json, CITY_LABEL));
		result.setZipCode(JSONObjectUtils.getStringIfKeyExists(json, POSTCODE));
		result.setStreetLabel(JSONObjectUtils.getStringIfKeyExists(json, STREET_LABEL));
		result.setStreetNumber(JSONObjectUtils.getStringIfKeyExists(json, STREET_NUMBER));
		// The whole JSON is kept as text, so keys this parser does not read still reach whoever
		// calls getJsonString.
		result.setJsonString(json.toString());
		return result;
	}
}
