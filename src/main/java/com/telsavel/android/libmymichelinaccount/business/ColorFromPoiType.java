package com.telsavel.android.libmymichelinaccount.business;

import com.garvetor.android.R;

/**
 * The colour (resource id) that marks a kind of favourite or media: restaurant, hotel, tourism,
 * itinerary; any other kind (an address) gets the address colour. The kind is matched ignoring
 * case ("RESTAURANT" for favourites, "restaurant" for medias).
 */
public class ColorFromPoiType {

	public int getColorID(String type) {
		if ("RESTAURANT".equalsIgnoreCase(type)) {
			return R.color.rest_color_rating;
		} else if ("HOTEL".equalsIgnoreCase(type) || "accomodation".equalsIgnoreCase(type)) {
			return R.color.hotel_color_rating;
		} else if ("TOURISM".equalsIgnoreCase(type)) {
			return R.color.guide_color_rating;
		} else if ("ITI".equalsIgnoreCase(type)) {
			return R.color.iti_color_rating;
		}
		return R.color.address_color_rating;
	}
}
