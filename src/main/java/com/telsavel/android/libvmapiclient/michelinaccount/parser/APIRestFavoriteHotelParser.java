/*
 * Plugs into the POI parser's template: that parser creates the item through newItem, reads the
 * shared fields and the location, then calls readSpecificFields for the hotel's four extra keys.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a favorite item of principal type hotel: the POI fields and its own.
 */
public class APIRestFavoriteHotelParser extends APIRestFavoritePoiParser<APIFavoriteHotel> {

	@Override
	protected APIFavoriteHotel newItem() {
		return new APIFavoriteHotel();
	}

	@Override
	protected void readSpecificFields(final JSONObject json, final APIFavoriteHotel item) throws JSONException {
		item.setAdnId(JSONObjectUtils.getStringIfKeyExists(json, "adnId"));
		item.setProductId(JSONObjectUtils.getStringIfKeyExists(json, "productId"));
		item.setEmail(JSONObjectUtils.getStringIfKeyExists(json, "email"));
		item.setPhoneNumber(JSONObjectUtils.getStringIfKeyExists(json, "phoneNumber"));
		// Set regardless of the JSON, so every item this parser reads is flagged as a hotel.
		item.setIsHotel(Boolean.TRUE);
	}
}
