/*
 * An abstract base that holds the fields every favorite item shares and leaves three things to
 * subclasses: the type string, the key for its JSON and the reading of a parcel. It declares
 * Parcelable but writes nothing itself, so each concrete subclass supplies writeToParcel and reads
 * its fields back in readFromParcel in the same order.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcelable;
import android.os.Parcel;

/**
 * An item of a favorites folder (a POI or an itinerary), with its id in the folder, its name, the
 * POI id it stands for and the JSON it was read from.
 */
public abstract class APIFavoriteItem implements Parcelable {

	/**
	 * The kinds of items a folder holds; the folder parser maps the upper-cased "itemType" with
	 * valueOf, and the rows use the ordinal as view type.
	 */
	public enum ItemType {
		/**
		 * Adding or reordering constants shifts every later ordinal, so any code keyed on
		 * ordinal() must change with it.
		 */
		POI, ITI, RESTAURANT, HOTEL, TOURISM, DESTINATION
	}

	private String itemId;
	private String name;
	private String poiId;
	private String jsonString;
	/**
	 * A plain flag, false until set; nothing in this class reads it.
	 */
	private boolean selected_to_remove;

	public APIFavoriteItem() {
	}

	/**
	 * @return the type sent to and read from the server ("ITI", "ADDR", "RESTAURANT"...).
	 */
	public abstract String getFavoriteType();

	/**
	 * @return the key under which the item's JSON is handed to the app ("favIti", "favAd").
	 */
	public abstract String getMMAFavoriteKey();

	/**
	 * Must read the fields in exactly the order the subclass's writeToParcel wrote them, or values
	 * land in the wrong fields.
	 */
	public abstract void readFromParcel(Parcel in);

	public String getItemId() {
		return itemId;
	}

	public void setItemId(final String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(final String poiId) {
		this.poiId = poiId;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(final String jsonString) {
		this.jsonString = jsonString;
	}

	public boolean isSelected_to_remove() {
		return selected_to_remove;
	}

	public void setSelected_to_remove(final boolean selected_to_remove) {
		this.selected_to_remove = selected_to_remove;
	}
}
