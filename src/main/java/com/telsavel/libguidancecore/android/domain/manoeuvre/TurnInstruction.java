/*
 * Guidance step that adds an integer turn type to the fields its parent class reads. It is filled
 * either from a JSON array or from a Parcel, and in both cases the turn type is read after the
 * parent's values.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

public class TurnInstruction extends PrioritizedInformationInstruction {
	
	public static final StepType STEP_TYPE = StepType.TurnInstruction;

	private int turnType;
	
	public TurnInstruction(JSONArray json) throws JSONException {
		super(json);
		set(json);
	}
	
	@Override
	public void set(JSONArray json) throws JSONException {
		super.set(json);		
		// Reads the element at the shared lastIndex cursor, then moves the cursor on by one.
		turnType = json.getInt(lastIndex++);
	}

	@Override
	public void readFromParcel(Parcel in) {
		super.readFromParcel(in);
		turnType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written last so that the order matches readFromParcel, which reads it after the parent's
		// fields.
		dest.writeInt(turnType);
	}
	
	public TurnInstruction() {
		super();
	}
	
	@Override
	public StepType getStepType() {
		return STEP_TYPE;
	}


	public void setTurnType(final int turnType) {
		this.turnType = turnType;
	}

	public int getTurnType() {
		return this.turnType;
	}
	
}
