package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable pair of the manoeuvre list and the information list.
 */
public class APIGuidanceInstruction implements Parcelable {
	
	private List<Manoeuvre> manoeuvres = new ArrayList<Manoeuvre>();
	private List<InformationInstruction> informations = new ArrayList<InformationInstruction>();
	
	public APIGuidanceInstruction () {
	}
	
	/**
	 * Field initializers run before this body, so readFromParcel fills the two empty lists created
	 * above.
	 */
	public APIGuidanceInstruction (Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * The lists are kept as given, not copied.
	 */
	public APIGuidanceInstruction (List<Manoeuvre> manoeuvres, List<InformationInstruction> informations) {
		super();
		this.manoeuvres = manoeuvres;
		this.informations = informations;
	}
	
	/**
	 * Does nothing when informations is null. manoeuvres must not be null.
	 */
	public void associateManoeuvresWithInformations () {
		if (this.informations != null) {
			for (Manoeuvre manoeuvre : this.manoeuvres) {
				manoeuvre.associateWithInformations(informations);
			}
		}
	}

	public List<InformationInstruction> getInformations() {
		return informations;
	}

	public void setInformations(List<InformationInstruction> information) {
		this.informations = information;
	}

	public List<Manoeuvre> getManoeuvres() {
		return manoeuvres;
	}

	public void setManoeuvres(List<Manoeuvre> manoeuvres) {
		this.manoeuvres = manoeuvres;
	}
	
	/**
	 * Permet de sérialiser un objet coté Android
	 */
	public static final Parcelable.Creator<APIGuidanceInstruction> CREATOR = new Parcelable.Creator<APIGuidanceInstruction>() {
		public APIGuidanceInstruction createFromParcel(Parcel in) {
			return new APIGuidanceInstruction(in);
		}

		public APIGuidanceInstruction[] newArray(int size) {
			return new APIGuidanceInstruction[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Pour la sérialisation via Intent
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.manoeuvres);
		dest.writeTypedList(this.informations);
	}
	
	/**
	 * Pour la sérialisation via Intent
	 * @param in
	 */
	protected void readFromParcel(Parcel in) {
		// Must read in the order writeToParcel wrote: manoeuvres, then informations. Each CREATOR
		// reads the step type string first to choose the subclass.
		in.readTypedList(this.manoeuvres, Manoeuvre.CREATOR);
		in.readTypedList(this.informations, InformationInstruction.CREATOR);
	}

	/**
	 * Mettre à jour la liste des événements de trafics par rapport à la liste des prioritized events
	 * @param newsTrafficEventInstructions liste avec les événements detectés & prioritisés
	 */
	public synchronized void updatePrioritizedInformations(List<PrioritizedInformationInstruction> newsTrafficEventInstructions) {
		
		// For each manoeuvre, removes the traffic events associated before, then attaches every
		// new instruction whose range overlaps it. Bounds are inclusive: a manoeuvre at 100–300 m
		// takes an instruction at 300–400 m. One instruction can go to several manoeuvres.
		for (Manoeuvre manoeuvre : manoeuvres) {
			
			// récupération des anciens événements
			List<InformationInstruction> oldTrafficEvents = manoeuvre.getAssociatedInformationByStepType(StepType.TraficEventInstruction);
			// suppressions des anciens événement qui étaient associés
			manoeuvre.removeAssociateInformation(oldTrafficEvents);
			for (PrioritizedInformationInstruction instruction : newsTrafficEventInstructions) {
				// ajout du nouvel événement à la man'uvre si cela correspond
				if (instruction.getStartDist() <= manoeuvre.getEndDist() && instruction.getEndDist() >= manoeuvre.getStartDist()) {
					manoeuvre.addAssociateInformation(instruction);
				}
			}
		}
	}
	
	/**
	 * Renvoi les informations trouvées de ce type
	 */
	public List<InformationInstruction> getInformationByStepType(StepType stepType) {
		// Returns a new list, empty when nothing matches.
		List<InformationInstruction> listFiltered = new ArrayList<InformationInstruction>();
		for (InformationInstruction currentInformation : informations) {
			if (currentInformation.getStepType() == stepType) {
				listFiltered.add(currentInformation);
			}
		}
		return listFiltered;
	}
	
	/**
	 * Renvoi la liste des informations avec Prio
	 */
	public List<PrioritizedInformationInstruction> getPrioritizedInformationInstructions() {
		List<PrioritizedInformationInstruction> listFiltered = new ArrayList<PrioritizedInformationInstruction>();
		for (InformationInstruction currentInformation : informations) {
			if (currentInformation instanceof PrioritizedInformationInstruction) {
				listFiltered.add((PrioritizedInformationInstruction)currentInformation);
			}
		}
		return listFiltered;
	}
}
