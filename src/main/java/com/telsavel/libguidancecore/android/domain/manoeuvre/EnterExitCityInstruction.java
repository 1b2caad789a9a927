package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class EnterExitCityInstruction extends InformationInstruction {

	/**
	 * Le type de l'objet
	 */
	public final static StepType STEP_TYPE = StepType.EnterExitCityInstruction;
	 
	private String city;
	
	// true si on entre dans la ville
	private boolean isEntering;
	
	public EnterExitCityInstruction(JSONArray json) throws JSONException {
		set(json);
	}
	
	public EnterExitCityInstruction() {
	}
	
	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}
	
	/**
	 * Le nom de la ville à laquelle on entre ou de laquelle on sort
	 * @return
	 */
	public String getCity() {
		return city;
	}
	
	/**
	 * Renvois TRUE si l'information est une information d'entrée d'une ville
	 * @return
	 */
	public boolean isEntering() {
		return isEntering;
	}
	
	/**
	 * Chargement des objets
	 * @param json
	 * @throws JSONException 
	 */
	@Override
	public void set (JSONArray json) throws JSONException {
		super.set(json);
		// City is at index 6, right after the base fields, and isEntering is at 7. A missing city
		// becomes "", while getBoolean throws JSONException when index 7 cannot be read as a
		// boolean.
		city = json.optString(lastIndex++);
		isEntering = json.getBoolean(lastIndex++);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		city = in.readString();
		isEntering = in.readInt() == 1;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Read back in this order by readFromParcel.
		dest.writeString(city);
		dest.writeInt(isEntering ? 1 : 0);
	}
}
