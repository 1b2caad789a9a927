/*
 * Supplies the tourism item to the POI parser's template, which calls newItem first and
 * readSpecificFields after the shared fields; unlike the hotel and restaurant parsers, it reads no
 * adnId.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a favorite item of principal type tourism: the POI fields and its own.
 */
public class APIRestFavoriteTourismParser extends APIRestFavoritePoiParser<APIFavoriteTourism> {

	@Override
	protected APIFavoriteTourism newItem() {
		return new APIFavoriteTourism();
	}

	@Override
	protected void readSpecificFields(final JSONObject json, final APIFavoriteTourism item) throws JSONException {
		item.setProductId(JSONObjectUtils.getStringIfKeyExists(json, "productId"));
		item.setEmail(JSONObjectUtils.getStringIfKeyExists(json, "email"));
		item.setPhoneNumber(JSONObjectUtils.getStringIfKeyExists(json, "phoneNumber"));
		// Set on every item this parser reads, whatever the JSON holds.
		item.setIsTourism(Boolean.TRUE);
	}
}
