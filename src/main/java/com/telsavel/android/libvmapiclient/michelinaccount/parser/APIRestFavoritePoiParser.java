/*
 * A template shared by the POI kinds: handleResponseJSONObject builds the item with newItem, reads
 * the common keys and the nested location, then calls readSpecificFields so that a subclass adds
 * its own fields last.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a favorite POI item: {itemId, name, poiId, location}; the kinds of POI (restaurant,
 * hotel, tourism) make their own item and read their own fields. The JSON of a POI is that of its
 * location (see {@link APIFavoritePOI#getJsonString()}), the place an app is handed.
 */
public class APIRestFavoritePoiParser<T extends APIFavoritePOI> extends APIRestResponseParser<T> {

	public static final String ITEM_ID = "itemId";
	public static final String NAME = "name";
	public static final String POI_ID = "poiId";
	public static final String LOCATION = "location";

	/**
	 * @return a new item of the kind this parser reads.
	 */
	@SuppressWarnings("unchecked")
	protected T newItem() {
		// The cast is unchecked because T is erased at run time; the subclasses with a narrower T
		// override this method to return their own kind of item.
		return (T) new APIFavoritePOI();
	}

	/**
	 * Reads the fields of a kind of POI; the generic POI has none.
	 */
	protected void readSpecificFields(final JSONObject json, final T item) throws JSONException {
	}

	@Override
	protected T handleResponseJSONObject(final Object inJsonObject) throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject);
		}
		final JSONObject json = (JSONObject) inJsonObject;
		final T item = newItem();
		item.setItemId(JSONObjectUtils.getStringIfKeyExists(json, ITEM_ID));
		item.setName(JSONObjectUtils.getStringIfKeyExists(json, NAME));
		item.setPoiId(JSONObjectUtils.getStringIfKeyExists(json, POI_ID));
		// The location is optional, but when present it must be an object, or getJSONObject
		// throws; a fresh location parser reads it each time.
		if (json.has(LOCATION)) {
			item.setLocation(new APIRestFavoriteLocationParser().handleResponseJSONObject(json.getJSONObject(LOCATION)));
		}
		// Runs last, once the common fields are set, so a subclass can rely on them.
		readSpecificFields(json, item);
		return item;
	}
}
