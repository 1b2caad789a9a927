/*
 * Fetches the catalogue's brand names through an inline parser that copies the brands array into a
 * list of strings in server order; no arguments are added beyond the base class's.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle catalogue's brands: apir/1/vehicle.json/brands, answer {"brands":["...",...]}.
 */
public class APIRestVehicleBrandRequest extends APIRestRequest<List<String>> {

	public APIRestVehicleBrandRequest() {
		setResponseParser(new APIRestResponseParser<List<String>>() {
			@Override
			protected List<String> handleResponseJSONObject(final Object json) throws Exception {
				if (!(json instanceof JSONObject)) {
					throw new JSONException("Expected JSONObject instead of " + json);
				}
				// getJSONArray throws when brands is absent, so an error answer surfaces as a
				// JSONException rather than as the server's message.
				JSONArray brands = ((JSONObject) json).getJSONArray("brands");
				List<String> result = new ArrayList<String>();
				for (int i = 0; i < brands.length(); i++) {
					// getString turns entries that are not strings into text.
					result.add(brands.getString(i));
				}
				return result;
			}
		});
	}

	@Override
	public String getURLSpecificPart() {
		return "apir/1/vehicle.json/brands";
	}
}
