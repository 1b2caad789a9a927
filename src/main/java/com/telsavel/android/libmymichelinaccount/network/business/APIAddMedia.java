/*
 * Plain holder for one id; ProfilePictureUploadRequest fills it from the server's answer through
 * the setter.
 */
package com.telsavel.android.libmymichelinaccount.network.business;

/**
 * A picture uploaded to the media server, known by the id the server gave it.
 */
public class APIAddMedia {

	private String id;

	public APIAddMedia() {
	}

	public String getId() {
		return id;
	}

	public void setId(final String id) {
		this.id = id;
	}
}
