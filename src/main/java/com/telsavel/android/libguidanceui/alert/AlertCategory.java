/*
 * Read-only holder pairing a category id string with a drawable resource id and a string resource
 * id. AlertCategoryFacade builds the fixed catalogue of these.
 */
package com.telsavel.android.libguidanceui.alert;

public class AlertCategory {
	private String id;
	private int idPicto;
	private int idWording;

	public AlertCategory(String id, int idPicto, int idWording) {
		super();
		this.id = id;
		this.idPicto = idPicto;
		this.idWording = idWording;
	}

	/**
	 * @return the idPicto
	 */
	public int getIdPicto() {
		return idPicto;
	}

	/**
	 * @return the idWording
	 */
	public int getIdWording() {
		return idWording;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
}
