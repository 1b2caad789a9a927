/*
 * A mutable bean of four strings, each with a plain getter and setter; no value is checked,
 * trimmed or derived, so a field never set stays null and whatever a caller stores, null or empty
 * included, is handed back unchanged.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

/**
 * A link between an uploaded picture and a restaurant: the media id, its title and keywords, and the POI id.
 */
public class APIAddLinkMedia {

	private String media_id;
	private String media_tags;
	private String media_title;
	private String poiId;

	public APIAddLinkMedia() {
	}

	public String getMedia_id() {
		return media_id;
	}

	public void setMedia_id(final String media_id) {
		this.media_id = media_id;
	}

	public String getMedia_tags() {
		return media_tags;
	}

	public void setMedia_tags(final String media_tags) {
		this.media_tags = media_tags;
	}

	public String getMedia_title() {
		return media_title;
	}

	public void setMedia_title(final String media_title) {
		this.media_title = media_title;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(final String poiId) {
		this.poiId = poiId;
	}
}
