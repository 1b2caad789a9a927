package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class BorderInstruction extends InformationInstruction {

	/**
	 * Le type de l'objet
	 */
	public final static StepType STEP_TYPE = StepType.BorderInstruction;
	 
	private String description;
	
	public BorderInstruction(JSONArray json) throws JSONException {
		set(json);
	}
	
	public BorderInstruction() {
	}
	
	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}
	
	/**
	 * la description en texte humain
	 * @return
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Chargement des objets
	 * @param json
	 * @throws JSONException 
	 */
	@Override
	public void set (JSONArray json) throws JSONException {
		super.set(json);

		// Read at index 6, right after the base fields; optString gives "" when it is absent. Set
		// only from JSON, since no parcel override carries it.
		this.description = json.optString(lastIndex++);
	}
}
