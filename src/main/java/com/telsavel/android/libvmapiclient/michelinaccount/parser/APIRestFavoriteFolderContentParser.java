/*
 * Reads the contents of a favourites folder. Only the first element of the "folders" array is
 * used, and its "items" are turned into typed favourite items. For each item, parseItem picks a
 * specialised parser from the item type and principal type, and that parser then reads the whole
 * item object. A null input, a root containing "error" or a root without "folders" all return null
 * rather than an empty list.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestFavoriteFolderContentParser extends APIRestResponseParser<List<APIFavoriteItem>> {
	
	// **
	// Keys
	// **
	private static final String FOLDERS = "folders";
	private static final String ITEMS = "items";
	private static final String ITEM_TYPE = "itemType";
	private static final String PRINCIPAL_TYPE = "principalType";
	private static final String GUIDE_PRINCIPAL_TYPE = "tourism";
	private static final String GUIDE_SECOND_TYPE = "greenGuide";
	private static final String RESTAURANT_PRINCIPAL_TYPE = "restaurant";
	private static final String HOTEL_PRINCIPAL_TYPE = "accomodation";
	private static final String HOTEL_SECOND_TYPE = "hotel";

	@Override
	protected List<APIFavoriteItem> handleResponseJSONObject(Object inJsonObject) throws Exception {

		List<APIFavoriteItem> items = null;
		if (inJsonObject != null) {
			if (!(inJsonObject instanceof JSONObject)) {
				throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
			}

			JSONObject dicRoot = (JSONObject) inJsonObject;
			
			// The presence of the "error" key is enough to skip parsing, whatever its content.
			if (!(dicRoot.has("error")) && dicRoot.has(FOLDERS)) {
				// Get the items of the first folder from Json
				JSONArray jsonItems = dicRoot.getJSONArray(FOLDERS).getJSONObject(0).getJSONArray(ITEMS);

				items = new ArrayList<APIFavoriteItem>();

				// For each object item
				int numberOfItems = jsonItems.length();

				for (int i = 0; i < numberOfItems; i++) {
					// Retrieve the item json Object
					JSONObject aItem = jsonItems.getJSONObject(i);

					// A null returned by parseItem for an unmatched type is still added, so the
					// list can contain null entries.
					APIFavoriteItem item = parseItem(aItem);
					
					items.add(item);
				}
			}
		}
		return items;
	}
	
	/**
	 * Select the right APIFavoriteItem
	 * 
	 * @param jsonItem -- Item data to analyze
	 * @return APIFavoriteItem item -- The good APIFavoriteItem object
	 * 
	 * @throws Exception
	 */
	protected APIFavoriteItem parseItem(final JSONObject jsonItem) throws Exception {
		APIFavoriteItem item;
		// "itemType" is upper-cased with a fixed locale before enum lookup, so "poi" becomes POI.
		// A value that matches no constant makes valueOf throw IllegalArgumentException.
		switch (APIFavoriteItem.ItemType.valueOf(jsonItem.getString(ITEM_TYPE).toUpperCase(Locale.FRANCE))) {
			case POI:
				
				// The principal type is compared case-insensitively. "restaurant", "accomodation"
				// and "tourism" each have their own parser, and a missing or other value falls
				// back to the generic POI parser.
				if (jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(RESTAURANT_PRINCIPAL_TYPE)) {
					item = new APIRestFavoriteRestaurantParser().handleResponseJSONObject(jsonItem);
				} else if (jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(HOTEL_PRINCIPAL_TYPE)) {
					item = new APIRestFavoriteHotelParser().handleResponseJSONObject(jsonItem);
				} else if (jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(GUIDE_PRINCIPAL_TYPE)) {
					item = new APIRestFavoriteTourismParser().handleResponseJSONObject(jsonItem);
				} else {
					item = new APIRestFavoritePoiParser<>().handleResponseJSONObject(jsonItem);
				}				
				
				break;
			// Itineraries are delegated whole to the itinerary parser, with no principal-type
			// check.
			case ITI:
				item = new APIRestFavoriteItineraryParser().handleResponseJSONObject(jsonItem);
				break;
			// Any other enum constant yields a null item.
			default:
				item = null;
				break;
		}

		return item;
	}	

}
