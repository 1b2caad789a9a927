package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Permet de retenir les données de route courrante
 * ces infos sont propres à VM
 * 
 *
 */
public class CurrentRoad {

	/**
	 * Index de la distance en début de portion
	 */
	private final static int INDEX_START_DIST = 0;
	/**
	 * Index des données de la portion
	 */
	private final static int INDEX_SIGN_ELEMENT = 1;
	
	/**
	 * L'objet contenant la position du panneau dans le segment
	 */
	private double startDist;

	/**
	 * L'objet contenant les données du panneau 
	 */
	private SignElement signElement;

	/**
	 * Starts with startDist 0 and an empty SignElement, so getSignElement never returns null.
	 */
	public CurrentRoad() {
		signElement = new SignElement ();
	}
	/**
	 * Expects [startDist, signElementArray] and throws JSONException when either is missing or of
	 * the wrong type. The default SignElement from this() is replaced.
	 */
	public CurrentRoad (JSONArray json) throws JSONException {
		this();
		startDist = json.getDouble(INDEX_START_DIST);
		signElement = new SignElement(json.getJSONArray(INDEX_SIGN_ELEMENT));
	}

	/**
	 * renvoi la position du panneau dans le segment
	 * en m
	 * @return
	 */
	public double getStartDist() {
		return startDist;
	}

	/**
	 * renvoi l'objet contenant les données sur la route courrante
	 * @return
	 */
	public SignElement getSignElement() {
		return signElement;
	}
}
