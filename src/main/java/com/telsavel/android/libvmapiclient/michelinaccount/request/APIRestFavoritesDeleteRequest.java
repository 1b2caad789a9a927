package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes several favorite items in one call, with the whole list sent as a single ITEMS value.
 */
public class APIRestFavoritesDeleteRequest extends APIRestRequest<Boolean>{

	/**
	 * Interface for the result of "TelsaVel server user favorite items delete" Web request.
	 * 
	 *
	 */
	public interface FavoritesDeleteRequestListener {

		/**
		 * Called when the request has been successful.
		 * 
		 * @param isSuccessful
		 *            true to notify that the items have successfully been deleted
		 */
		public void onSuccess(final boolean isSuccessful);

		/**
		 * Called when the request has failed.
		 * 
		 * @param exception
		 *            the exception raised during the request
		 */
		public void onError(final Exception exception);

		/**
		 * Called when the request has been cancelled.
		 */
		public void onCancel();

	}

	protected static final String ITEMS = "itemList";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";
	protected static final String URL_SPECIFIC_PART = "myvm.json/private/";
	protected static final String URL_SPECIFIC_PART_BIS = "/fav-folders/item/delete";

	private final String signature;
	private ArrayList<APIFavoriteItem> ids_toDelete;

	public APIRestFavoritesDeleteRequest(final Context context,
			final String signature,  ArrayList<APIFavoriteItem> ids_toDelete
			) {
		super();
		this.signature = signature;
		this.ids_toDelete = ids_toDelete;
	
	}

	@Override
	public String getURLSpecificPart() {
                return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());
		
		List<String> names = new ArrayList<String>();
		
		// A null list sends no ITEMS key; an empty list sends an empty string.
		if (ids_toDelete != null) {
			names.add(getAllFormattedIds(ids_toDelete));
			args.put(ITEMS, names);
		} 
		return args;
	}

	// Builds a "-" separated list of prefixed ids ("poi_" or "iti_")
	private String getAllFormattedIds(ArrayList<APIFavoriteItem> ids_toDelete) {
		// Restaurant 12, hotel 5 and itinerary 7 give "poi_12-poi_5-iti_7". Every POI kind shares
		// the "poi_" prefix.
		int cpt = 0;
		String ids = "";
		for (APIFavoriteItem fav : ids_toDelete) {
			// The separator goes before every item but the first, so there is no leading or
			// trailing "-".
			if (cpt > 0)
				ids = ids + "-";
			if (fav instanceof APIFavoriteRestaurant) {
				ids = ids + "poi_" + fav.getItemId();
			} else if (fav instanceof APIFavoriteHotel) {
				ids = ids + "poi_" + fav.getItemId();
			} else if (fav instanceof APIFavoriteTourism) {
				ids = ids + "poi_" + fav.getItemId();
			} else if (fav instanceof APIFavoritePOI) {
				ids = ids + "poi_" + fav.getItemId();
			} else if (fav instanceof APIFavoriteItinerary) {
				ids = ids + "iti_" + fav.getItemId();
			}
			cpt++;
		}
		return ids;
	}

}
