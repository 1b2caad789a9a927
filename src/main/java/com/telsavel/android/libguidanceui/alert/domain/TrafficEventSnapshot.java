/*
 * Mutable holder pairing a ready-to-draw pictogram bitmap with its display text for one traffic
 * alert, with no validation of either.
 */
package com.telsavel.android.libguidanceui.alert.domain;

import android.graphics.Bitmap;

/**
 * View model of traffic alert
 *
 */
public class TrafficEventSnapshot {

	private Bitmap picto;

	private String wording;

	// Accessors
	public Bitmap getPicto() {
		return picto;
	}

	public void setPicto(Bitmap picto) {
		this.picto = picto;
	}

	public String getWording() {
		return wording;
	}

	public void setWording(String description) {
		this.wording = description;
	}

}
