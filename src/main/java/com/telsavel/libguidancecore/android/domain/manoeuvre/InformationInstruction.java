package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Classe mère d'une instruction d'information
 * La différence entre une Manuoeuvre et une Instruction est que
 * les manoeuvres sont dans l'ordre chronologique et font ETAcore référence pour cela
 * Tandis que les instructions ne sont pas dans l'ordre et vont par type d'information
 * 
 *
 */
public abstract class InformationInstruction extends BaseInstruction implements Parcelable {

	public InformationInstruction () {
	}
	public InformationInstruction (JSONArray json) throws JSONException {
		super(json);
	}
	
	/**
	 * Final, so every subclass reports true.
	 */
	@Override
	public final boolean isInformation() {
		return true;
	}
	
	/**
	 * Les propriété de la man'uvre sont dans ce CREATOR... 
	 */
	public static final Parcelable.Creator<InformationInstruction> CREATOR = new Parcelable.Creator<InformationInstruction>() {
		// The step type string written first by BaseInstruction.writeToParcel is read here to
		// build a fresh instance of the right subclass. readFromParcel then reads the remaining
		// fields, so reading the type anywhere else would shift every later value.
		public InformationInstruction createFromParcel(Parcel in) {

			// on récupère le type
			final StepType stepType = StepType.getEnumFromAcronyme(in.readString());
			final InformationInstruction info = stepType.getInformationInstruction();
			
			info.readFromParcel(in);
			return info;
		}

		public InformationInstruction[] newArray(int size) {
			return new InformationInstruction[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}
}
