/*
 * A Manoeuvre that carries one extra exit text after the inherited fields. set reads it from the
 * JSON index that follows the parent's fields, and the parcel methods write and read it after the
 * parent's data. Both paths must keep it after the parent's fields.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class ExitInstruction extends Manoeuvre {

	/**
	 * Type de cette man'uvre
	 */
	public final static StepType STEP_TYPE = StepType.ExitInstruction;
	
	/**
	 * le signe à suivre
	 */
	private String exit;
	
	public String getExit() {
		return exit;
	}

	public void setExit(String exit) {
		this.exit = exit;
	}

	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}

	public ExitInstruction (JSONArray json) throws JSONException {
		set(json);
	}
	public ExitInstruction () {
	}
	
	@Override
	public void set (JSONArray json) throws JSONException {
		super.set(json);
		// lastIndex points just past the parent's fields, and the post-increment leaves it ready
		// for any further field; a missing value yields org.json's default rather than null.
		exit = json.optString(lastIndex++);
	}

	/**
	 * Ecriture de l'objet en binaire
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent data goes first, so readFromParcel must read the parent's fields before taking
		// the exit string.
		super.writeToParcel(dest, flags);
		dest.writeString(exit);
	}
	
	/**
	 * Lecture de l'objet en binaire
	 */
	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		exit = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

}
