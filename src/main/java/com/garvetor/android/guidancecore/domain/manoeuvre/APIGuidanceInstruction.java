/*
 * Holds a route's guidance manoeuvres and information instructions, and links each manoeuvre to
 * the informations it needs. associateManoeuvresWithInformations links them by step id, and
 * updatePrioritizedInformations later swaps each manoeuvre's traffic events for a fresh set chosen
 * by distance overlap. Both lists travel through a Parcel in a fixed order: writeToParcel writes
 * manoeuvres then informations, and readFromParcel fills them in that same order. The two
 * filtering getters each return a new list, so adding to or removing from the result leaves the
 * stored informations list unchanged.
 */
package com.garvetor.android.guidancecore.domain.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.business.InformationInstructionBusiness;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;

import java.util.ArrayList;
import java.util.List;

public class APIGuidanceInstruction implements Parcelable {

	/**
	 * Both lists start empty because readFromParcel appends into the existing lists rather than
	 * creating new ones.
	 */
	private List<Manoeuvre> manoeuvres = new ArrayList<Manoeuvre>();
	private List<InformationInstruction> informations = new ArrayList<InformationInstruction>();

	public APIGuidanceInstruction() {
		super();
	}

	/**
	 * Used by CREATOR when a parcel is unpacked; the field initialisers have already run, so
	 * readFromParcel has lists to fill.
	 */
	public APIGuidanceInstruction(Parcel in) {
		super();
		readFromParcel(in);
	}

	public APIGuidanceInstruction(List<Manoeuvre> manoeuvres, List<InformationInstruction> informations) {
		super();
		this.manoeuvres = manoeuvres;
		this.informations = informations;
	}

	/**
	 * For each manoeuvre, replaces its associated informations with the ones whose ids appear in
	 * its information step ids; the whole pass is skipped when informations is null.
	 */
	public void associateManoeuvresWithInformations() {
		if (informations != null) {
			for (Manoeuvre manoeuvre : manoeuvres) {
				manoeuvre.setAssociatedInformations(InformationInstructionBusiness.getSpecificInformationsFromListId(informations, manoeuvre.getInformationStepIds()));
			}
		}
	}

	public List<InformationInstruction> getInformations() {
		return informations;
	}

	public void setInformations(List<InformationInstruction> informations) {
		this.informations = informations;
	}

	public List<Manoeuvre> getManoeuvres() {
		return manoeuvres;
	}

	public void setManoeuvres(List<Manoeuvre> manoeuvres) {
		this.manoeuvres = manoeuvres;
	}

	/*
	 * Parcelable
	 */

	public static final Parcelable.Creator<APIGuidanceInstruction> CREATOR = new Parcelable.Creator<APIGuidanceInstruction>() {
		@Override
		public APIGuidanceInstruction createFromParcel(Parcel in) {
			return new APIGuidanceInstruction(in);
		}

		@Override
		public APIGuidanceInstruction[] newArray(int size) {
			return new APIGuidanceInstruction[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match readFromParcel, or manoeuvres would be read into the
		// informations list.
		dest.writeList(manoeuvres);
		dest.writeList(informations);
	}

	protected void readFromParcel(Parcel in) {
		// This class's loader is passed so the list elements' classes can be found when they are
		// rebuilt.
		in.readList(manoeuvres, getClass().getClassLoader());
		in.readList(informations, getClass().getClassLoader());
	}

	/**
	 * MAJ la liste des Infos en cours, on filtre les traffic event
	 *
	 * @param newsTrafficEventInstructions
	 */
	public synchronized void updatePrioritizedInformations(List<PrioritizedInformationInstruction> newsTrafficEventInstructions) {
		// Synchronized on this object so two updates cannot interleave their remove and add steps
		// on the same manoeuvres. Every instruction in the new list is tested, whatever its step
		// type.
		for (Manoeuvre manoeuvre : manoeuvres) {
			// mise a jour de la liste des traffic Event sur les manoeuvres
			List<InformationInstruction> oldTrafficEvents = manoeuvre.getAssociatedInformationByStepType(StepType.TraficEventInstruction);
			manoeuvre.removeAssociateInformation(oldTrafficEvents);

			for (PrioritizedInformationInstruction instruction : newsTrafficEventInstructions) {
				// recalcule les prioritized instruction
				if (instruction.getVigilanceStartDist() <= manoeuvre.getEndDist() && instruction.getEndDist() >= manoeuvre.getVigilanceStartDist()) {
					manoeuvre.addAssociateInformation(instruction);
				}
			}

		}

	}

	/**
	 * Retourn la liste des instruction d'information d'un type spécifique
	 *
	 * @param stepType
	 */
	public List<InformationInstruction> getInformationByStepType(StepType stepType) {
		List<InformationInstruction> listFiltered = new ArrayList<InformationInstruction>();

		for (InformationInstruction currentInformation : informations) {
			// Step types are compared by identity, which is enough for enum values.
			if (currentInformation.getStepType() == stepType) {
				listFiltered.add(currentInformation);
			}
		}

		return listFiltered;
	}

	public List<PrioritizedInformationInstruction> getPrioritizedInformationInstructions() {
		List<PrioritizedInformationInstruction> listFiltered = new ArrayList<PrioritizedInformationInstruction>();

		for (InformationInstruction currentInformation : informations) {
			// Only subclasses that carry priority data are kept, cast so callers get the narrower
			// type.
			if (currentInformation instanceof PrioritizedInformationInstruction) {
				listFiltered.add((PrioritizedInformationInstruction) currentInformation);
			}
		}

		return listFiltered;
	}
}
