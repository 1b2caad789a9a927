package com.telsavel.libguidancecore.android.business;

import com.telsavel.libguidancecore.android.domain.manoeuvre.APIGuidanceInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.InformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.Manoeuvre;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.StepType;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible only for calculating the  information needed by the guidance snapshot.
 * 
 * Don't store the information's it self only passive reaction 
 * 
 */
public class ManoeuvreBusiness {

  private Manoeuvre manoeuvre;
  /**
   * Constructor
   * 
   * @param manoeuvre the current manoeuvre
   */
  public ManoeuvreBusiness(final Manoeuvre manoeuvre) {
    super();
    this.manoeuvre = manoeuvre;
  }

  /**
   * @return the mManoeuvre
   */
  public Manoeuvre getManoeuvre() {
    return this.manoeuvre;
  }

  /**
   * @param distanceTraveled distance on the itinerary that allow to know which informations are active at the vehicule
   * position
   * @return all active InformationInstruction at the given distance
   */
  public List<InformationInstruction> getActiveInformationsAtDistance(final double distanceTraveled) {
    // A new list on each call, so callers may modify it.
    final List<InformationInstruction> informations = new ArrayList<InformationInstruction>();
    for (final InformationInstruction information : this.manoeuvre.getAssociatedInformations()) {
      // Half-open range [start, end): an instruction ending exactly at the traveled distance is no
      // longer active, unlike the inclusive manoeuvre lookup.
      if ((distanceTraveled >= information.getStartDist()) && (distanceTraveled < information.getEndDist())) {
        informations.add(information);
      }
    }
    return informations;
  }
  
  /**
   * @param itineraryInformations all the itinerary describing
   * @return true if the current manoeuvre is the last one
   */
  public boolean isLastManoeuvre(final APIGuidanceInstruction itineraryInformations) {
    final List<Manoeuvre> manoeuvres = itineraryInformations.getManoeuvres();
    // size is one past the last index. An empty list makes get(-1) throw
    // IndexOutOfBoundsException.
    final int lastIndex = manoeuvres.size();
    
    // Compared with equals, so any manoeuvre equal to the last one counts as last.
    return manoeuvres.get(lastIndex - 1).equals(this.manoeuvre);
  }
  
  /**
   * 
   * @param distanceTraveled distance traveled on the itinerary
   * @return the remaining distance to the end of the current manoeuvre
   */
  public double getRemainingDistanceInManoeuvre(double distanceTraveled) {
    // Negative once the distance passes the manoeuvre end.
    return this.manoeuvre.getEndDist() - distanceTraveled;
  }

  
  /**
   * Extract the InformationInstructions filtered by one or more stepTypes list.
   * 
   * @param distanceTraveled distance traveled on the itinerary
   * @param stepsType steps we want filter on (more than one can be provided).
   * @return the active informations matching one of the given step types.
   */
  public List<InformationInstruction> getActiveInformationAtDistanceOfType(double distanceTraveled, StepType... stepsType) {
    
    final List<InformationInstruction> listFiltered = new ArrayList<InformationInstruction>();
    final List<InformationInstruction> activeInformations = this.getActiveInformationsAtDistance(distanceTraveled);
    
    for (InformationInstruction currentInformation : activeInformations) {
      // An information is added once per matching entry, so repeated step types give duplicates.
      // No step types give an empty list.
      for (StepType stepType : stepsType) {
        if(currentInformation.getStepType() == stepType) {
          listFiltered.add(currentInformation);
        }
      }
    }
    
    return listFiltered;
  }

  /**
   * @param distanceTraveled distance traveled on the itinerary
   * @return the active informations that are prioritized
   */
  public List<PrioritizedInformationInstruction> getActivePrioritizedInformationInstructions(double distanceTraveled) {
    final List<PrioritizedInformationInstruction> listFiltered = new ArrayList<PrioritizedInformationInstruction>();
    final List<InformationInstruction> activeInformations = this.getActiveInformationsAtDistance(distanceTraveled);
    for (InformationInstruction informations : activeInformations) {
      if (informations instanceof PrioritizedInformationInstruction) {
        listFiltered.add((PrioritizedInformationInstruction) informations);
      }
    }
    
    return listFiltered;
  }
  
  /**
   * Computes the remaining time of the itinerary from the current position in this manoeuvre.
   * 
   * @param distanceTraveled allow to know if we are into the manoeuvre
   * @param itineraryEndTime the end time of the itinerary
   * @return the remaining time after the end of this manoeuvre plus the remaining time within it
   */
  public long calculateItineraryRemainedTime(final double distanceTraveled, final long itineraryEndTime) {
    // Time still needed after this manoeuvre ends.
    long remainTime = itineraryEndTime - this.manoeuvre.getEndTime();
    double manoeuvreDistanceLength = this.manoeuvre.getEndDist() - this.manoeuvre.getStartDist();

    // A zero-length manoeuvre adds no in-manoeuvre time; dividing by zero would give an infinite
    // or NaN ratio.
    if (manoeuvreDistanceLength != 0) {
      long manoeuvreTimeLength = this.manoeuvre.getEndTime() - this.manoeuvre.getStartTime();

      double distanceRemainInManoeuvre = this.manoeuvre.getEndDist() - distanceTraveled;
      // Linear share of the manoeuvre time, truncated toward zero. Example: manoeuvre 1000 to 2000
      // over times 60 to 180, traveled 1250, gives 750 / 1000 * 120 = 90.
      long remainedTimeInManoeuvre = (long) ((distanceRemainInManoeuvre / manoeuvreDistanceLength) * manoeuvreTimeLength);

      remainTime += remainedTimeInManoeuvre;
    }
    return remainTime;
  }
  

}
