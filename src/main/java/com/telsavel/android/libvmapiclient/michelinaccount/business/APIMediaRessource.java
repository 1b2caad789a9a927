/*
 * Holds a resource's identity as four settable strings, plus an ordered list of its media built
 * through addMedia. The list is created once and getMedias returns it live, so changes made
 * through it show in the resource.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource (a restaurant) and the pictures the user added to it.
 */
public class APIMediaRessource {

	private String name;
	private String res_id;
	private String res_type;
	private String poi_id;
	private final List<APIMedia> medias = new ArrayList<APIMedia>();

	public APIMediaRessource() {
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getRes_id() {
		return res_id;
	}

	public void setRes_id(final String res_id) {
		this.res_id = res_id;
	}

	public String getRes_type() {
		return res_type;
	}

	public void setRes_type(final String res_type) {
		this.res_type = res_type;
	}

	public String getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(final String poi_id) {
		this.poi_id = poi_id;
	}

	public List<APIMedia> getMedias() {
		return medias;
	}

	/**
	 * Puts a media at a position; a position past the end appends it.
	 */
	public void addMedia(final int index, final String url, final String thumb, final String moderationDate, final String moderationState) {
		// Clamping keeps a large index from throwing: with two media, index 5 becomes 2 and the
		// media goes last. A negative index is not clamped, and ArrayList.add then throws
		// IndexOutOfBoundsException.
		medias.add(Math.min(index, medias.size()), new APIMedia(url, thumb, moderationDate, moderationState));
	}
}
