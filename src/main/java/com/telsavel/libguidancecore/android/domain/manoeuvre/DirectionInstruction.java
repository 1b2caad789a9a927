/*
 * A Manoeuvre that adds no fields of its own: it reports StepType.DirectionInstruction and fills
 * its inherited fields from a JSON array through set.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class DirectionInstruction extends Manoeuvre {

	/**
	 * Type de cette man'uvre
	 */
	public final static StepType STEP_TYPE = StepType.DirectionInstruction;

	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}
	
	public DirectionInstruction(JSONArray json) throws JSONException {
		set(json);
	}
	
	public DirectionInstruction() {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
