package com.telsavel.libguidancecore.android.business;

import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.InformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.StartEndInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.StepType;

import java.util.List;

/**
 * Class responsible to initialize or update the state of the guidance
 * indicators.
 * 
 */
public class GuidanceSnapshotBusiness {

  private APIGuidanceInstruction instructions = null;

  /**
   * Constructor
   * 
   * @param instructions init parameter
   */
  public GuidanceSnapshotBusiness(final APIGuidanceInstruction instructions) {
    this.instructions = instructions;
  }

  /**
   * will update the guidance snapshot with all needed elements like the active
   * manoeuvre, information informations and all related indicators
   * 
   * @param itiGuidanceSnapshot current snapshot
   */
  public void updateGuidanceSnapshotWithManoeuvreAndInstruction(final ItiGuidanceSnapshot itiGuidanceSnapshot) {

    final double distanceTraveled = itiGuidanceSnapshot.getDistanceTraveled();
    final int indexCurrentManoeuvre = this.getIndexCurrentManoeuvre(distanceTraveled);

    // When the distance lies in no manoeuvre, the snapshot is left untouched and keeps its
    // previous manoeuvre and indicators.
    if (indexCurrentManoeuvre != -1) {
      final List<Manoeuvre> manoeuvres = this.instructions.getManoeuvres();
      final Manoeuvre currentManoeuvre = manoeuvres.get(indexCurrentManoeuvre);

      final ManoeuvreBusiness manoeuvreBusiness = new ManoeuvreBusiness(currentManoeuvre);

      this.updateItiGuidanceSnapshotWithManoeuvreInformations(itiGuidanceSnapshot, indexCurrentManoeuvre, manoeuvres,
                                                              manoeuvreBusiness);
      this.updateItiGuidanceSnapshotWithInformationInstructions(itiGuidanceSnapshot, manoeuvreBusiness);

    }

  }

  private void updateItiGuidanceSnapshotWithManoeuvreInformations(final ItiGuidanceSnapshot itiGuidanceSnapshot,
                                                                           final int indexCurrentManoeuvre,
                                                                           final List<Manoeuvre> manoeuvres,
                                                                           final ManoeuvreBusiness manoeuvreBusiness) {
    final double distanceTraveled = itiGuidanceSnapshot.getDistanceTraveled();

    final boolean isLastManoeuvre = manoeuvreBusiness.isLastManoeuvre(this.instructions);
    // The last manoeuvre measures to its own end distance. Any other manoeuvre measures to the
    // next manoeuvre's getDistACoord; for example, 1200 traveled with the next at 1500 gives 300.
    if (isLastManoeuvre) {
      itiGuidanceSnapshot.setDistanceToEndManoeuvre(manoeuvreBusiness.getRemainingDistanceInManoeuvre(distanceTraveled));
    } else {
      // Reached only when the current manoeuvre is not the last one, so index + 1 is in range.
      final Manoeuvre nextManoeuvre = manoeuvres.get(indexCurrentManoeuvre + 1);
      itiGuidanceSnapshot.setDistanceToEndManoeuvre(nextManoeuvre.getDistACoord() - distanceTraveled);
    }

    final long itineraryEndTime = this.getItineraryEndTime();

    // Example: an end time of 600 with a manoeuvre ending at 180 gives 420, plus the share left
    // inside the current manoeuvre.
    final long remainedTime = manoeuvreBusiness.calculateItineraryRemainedTime(distanceTraveled, itineraryEndTime);
    itiGuidanceSnapshot.setRemainTime(remainedTime);

    itiGuidanceSnapshot.setIsLastManoeuvre(isLastManoeuvre);

    itiGuidanceSnapshot.setManoeuvre(manoeuvreBusiness.getManoeuvre());
  }

  /**
   * extract the information of the end of the itinerary from informationInstructions
   * 
   * @return the end time able to compute remaining time.
   */
  public long getItineraryEndTime() {
    final List<InformationInstruction> startEndInstructions = this.instructions.getInformationByStepType(StepType.StartEndInstruction);
    // The last StartEndInstruction in the list supplies the end time. An empty list makes get(-1)
    // throw IndexOutOfBoundsException.
    final StartEndInstruction endInstruction = (StartEndInstruction) startEndInstructions.get(startEndInstructions.size() - 1);
    return endInstruction.getEndTime();
  }

  /**
   * update the informations Instruction by picking the active instructions for the current traveled distance
   * 
   * @param itiGuidanceSnapshot the itinerary Snapshot to add list of instructions
   * @param manoeuvreBusiness current manoeuvre handling instrictions informations
   */
  public void updateItiGuidanceSnapshotWithInformationInstructions(final ItiGuidanceSnapshot itiGuidanceSnapshot,
                                                                        final ManoeuvreBusiness manoeuvreBusiness) {
    final double distanceTraveled = itiGuidanceSnapshot.getDistanceTraveled();
    // Only speed limit instructions come from the unfiltered active list; prioritized ones are
    // appended below.
    final List<InformationInstruction> activeInformations = manoeuvreBusiness.getActiveInformationAtDistanceOfType(distanceTraveled,
                                                                                                                        StepType.SpeedLimitInstruction);

    // This is a separate new list, so the addAll below changes activeInformations and not the list
    // stored as prioritized instructions.
    final List<PrioritizedInformationInstruction> allpriorizedInformations = manoeuvreBusiness.getActivePrioritizedInformationInstructions(distanceTraveled);

    // Add all information about route context
    itiGuidanceSnapshot.setPrioritizedInstructions(allpriorizedInformations);

    // merge all priorities to add all active priorized informations to the mInstructions of the itineraire snapshot
    activeInformations.addAll(allpriorizedInformations);

    if (activeInformations != null) {
      // Order is speed limits first, then prioritized instructions, each group in the manoeuvre's
      // own order.
      itiGuidanceSnapshot.setInformationInstructions(activeInformations);
    }
  }

  /**
   * @return the guidance instructions
   */
  public APIGuidanceInstruction getInstructions() {
    return this.instructions;
  }

  /**
   * Extract the manoeuvre given by the distance.
   * 
   * @param distance the distance for which we look up in all manoeuvres
   * @return the index of the manoeuver associated to the given distance, -1 if none
   */
  private int getIndexCurrentManoeuvre(final double distance) {
    // Linear scan in list order with both bounds inclusive. Where one manoeuvre ends at the
    // distance the next starts, the earlier one wins; for example, [0,500] and [500,900] at 500
    // give index 0.
    int index = 0;
    double startDistance;
    double endDistance;
    final List<Manoeuvre> manoeuvres = this.instructions.getManoeuvres();
    for (final Manoeuvre manoeuvre : manoeuvres) {

      startDistance = manoeuvre.getStartDist();
      endDistance = manoeuvre.getEndDist();

      if ((startDistance <= distance) && (endDistance >= distance)) {
        return index;
      }
      index++;
    }
    // Also returned for an empty manoeuvre list.
    return -1;
  }
}
