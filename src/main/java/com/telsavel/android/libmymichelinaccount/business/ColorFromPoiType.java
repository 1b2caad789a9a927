/*
 * Maps a type string to a colour resource by lower-casing it and matching it against known type
 * names, with the address colour as the fallback for anything else.
 */
package com.telsavel.android.libmymichelinaccount.business;

import com.garvetor.android.R;

import java.util.Locale;

/**
 * The colour that marks a kind of favourite or POI (restaurant, hotel, tourism, itinerary,
 * address) in the lists.
 */
public class ColorFromPoiType {

	/**
	 * @param type the favourite's type ("RESTAURANT", "HOTEL", "TOURISM", "ITI", "ADDR") or a POI's
	 *            ("restaurant", "accomodation", "hotel", "tourism", "greenGuide"), in any case
	 * @return the colour resource; addresses and unknown types get the address colour.
	 */
	public int getColorID(final String type) {
		// Null becomes the empty string, so it falls through to the address colour instead of
		// throwing. Locale.US lower-cases "ITI" to "iti" whatever the device locale is.
		String key = type == null ? "" : type.toLowerCase(Locale.US);
		if (key.equals("restaurant")) {
			return R.color.rest_color_rating;
		} else if (key.equals("hotel") || key.equals("accomodation")) {
			return R.color.hotel_color_rating;
		} else if (key.equals("tourism") || key.equals("greenguide")) {
			return R.color.guide_color_rating;
		} else if (key.equals("iti")) {
			return R.color.iti_color_rating;
		}
		return R.color.address_color_rating;
	}
}
