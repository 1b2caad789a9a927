/*
 * Supplies the restaurant item and its extra fields to the POI parser's template, which calls
 * newItem first and readSpecificFields after the shared fields.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a favorite item of principal type restaurant: the POI fields and its own.
 */
public class APIRestFavoriteRestaurantParser extends APIRestFavoritePoiParser<APIFavoriteRestaurant> {

	@Override
	protected APIFavoriteRestaurant newItem() {
		return new APIFavoriteRestaurant();
	}

	@Override
	protected void readSpecificFields(final JSONObject json, final APIFavoriteRestaurant item) throws JSONException {
		item.setAdnId(JSONObjectUtils.getStringIfKeyExists(json, "adnId"));
		item.setProductId(JSONObjectUtils.getStringIfKeyExists(json, "productId"));
		item.setEmail(JSONObjectUtils.getStringIfKeyExists(json, "email"));
		item.setPhoneNumber(JSONObjectUtils.getStringIfKeyExists(json, "phoneNumber"));
		// optBoolean gives false when inRedGuide is missing or cannot be read as a boolean, so a
		// missing key reads the same as an explicit false.
		item.setIsInRedGuide(json.optBoolean("inRedGuide"));
	}
}
