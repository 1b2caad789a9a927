/*
 * Fills an ItiGuidanceSnapshot with data for the manoeuvre covering the distance travelled so far.
 * updateSnapshot finds that manoeuvre by distance, then sets the distance to its end, the
 * remaining route time and the last-manoeuvre flag, and passes the manoeuvre's associated
 * information to the inherited updateSnapshotWithInformationInstructions. The
 * APIGuidanceInstruction given to the constructor supplies the manoeuvres and the final start/end
 * instruction.
 */
package com.garvetor.android.guidancecore.business;

import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.mapmatching.business.SnapshotBusiness;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.StartEndInstruction;

import java.util.List;

public class GuidanceSnapshotBusiness extends SnapshotBusiness<ItiGuidanceSnapshot> {

    private APIGuidanceInstruction instructions = null;

    public GuidanceSnapshotBusiness(APIGuidanceInstruction instructions) {
        this.instructions = instructions;
    }

    @Override
    public void updateSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        double distTraveled = itiGuidanceSnapshot.getDistanceTraveled();
        int indexCurrentManoeuvre = getIndexCurrentManoeuvre(distTraveled);
        // When no manoeuvre covers the distance, the snapshot is left unchanged.
        if (indexCurrentManoeuvre != -1) {
            List<Manoeuvre> manoeuvres = instructions.getManoeuvres();
            Manoeuvre currentManoeuvre = manoeuvres.get(indexCurrentManoeuvre);
            updateItiGuidanceSnapshotWithManoeuvreInformations(itiGuidanceSnapshot, indexCurrentManoeuvre, manoeuvres, currentManoeuvre);
            updateSnapshotWithInformationInstructions(itiGuidanceSnapshot, currentManoeuvre.getAssociatedInformations());
        }
    }

    void updateItiGuidanceSnapshotWithManoeuvreInformations(ItiGuidanceSnapshot itiGuidanceSnapshot, int indexCurrentManoeuvre, List<Manoeuvre> manoeuvres, Manoeuvre manoeuvre) {
        double distanceTraveled = itiGuidanceSnapshot.getDistanceTraveled();

        boolean isLastManoeuvre = isLastManoeuvre(instructions, manoeuvre);
        // Fetched even for non-last manoeuvres because its end time is needed for the
        // remaining-time calculation.
        StartEndInstruction endInstruction = getEndInstruction();
		if (isLastManoeuvre) {
			itiGuidanceSnapshot.setEndMessage(endInstruction.getSpeechMessage());
            // The last manoeuvre has no successor, so the distance is measured to its own end:
            // endDist 900 and travelled 850 give 50.
            itiGuidanceSnapshot.setDistanceToEndManoeuvre(getRemainingDistanceInManoeuvre(distanceTraveled, manoeuvre));
		} else {
            Manoeuvre nextManoeuvre = manoeuvres.get(indexCurrentManoeuvre + 1);
            // Otherwise it is measured to where the next manoeuvre's action starts: next action
            // start 500 and travelled 250 give 250.
            itiGuidanceSnapshot.setDistanceToEndManoeuvre(nextManoeuvre.getActionStartDist() - distanceTraveled);
		}

	  	long remainedTime = calculateItineraryRemainedTime(distanceTraveled, endInstruction.getEndTime(), manoeuvre);
        itiGuidanceSnapshot.setRemainTime(remainedTime);

        itiGuidanceSnapshot.setIsLastManoeuvre(isLastManoeuvre);

        itiGuidanceSnapshot.setManoeuvre(manoeuvre);
    }

    public StartEndInstruction getEndInstruction() {
        // Takes the last StartEndInstruction in the list as the itinerary end; an empty list
        // throws IndexOutOfBoundsException.
        List<InformationInstruction> startEndInstructions = instructions.getInformationByStepType(StepType.StartEndInstruction);
        return (StartEndInstruction) startEndInstructions.get(startEndInstructions.size() - 1);
    }

    public APIGuidanceInstruction getInstructions() {
        return instructions;
    }

    /**
     * Returns the index of the first manoeuvre whose range from vigilance start to end, bounds
     * included, contains the distance, or -1. Where ranges share a bound, the earlier manoeuvre
     * wins.
     */
    int getIndexCurrentManoeuvre(double distance) {
		int i = 0;
		List<Manoeuvre> manoeuvres = instructions.getManoeuvres();
		for (Manoeuvre current : manoeuvres) {
			double startDistance = current.getVigilanceStartDist();
			double endDistance = current.getEndDist();
			if (startDistance <= distance && endDistance >= distance) {
				return i;
			}
			i++;
		}
		return -1;
	}

    /**
     * Remaining itinerary time: time left after this manoeuvre plus the share
     * of the manoeuvre duration proportional to the distance still to cover in it.
     */
    public long calculateItineraryRemainedTime(double distanceTraveled, long endTime, Manoeuvre manoeuvre) {
        long remainTime = 0;
        remainTime = endTime - manoeuvre.getEndTime();

        // The proportional share uses the span from vigilance start to end. Example: endTime 1000,
        // manoeuvre times 400 to 600, distances 100 to 300, travelled 250 gives 400 + (50/200)*200
        // = 450.
        double distanceManoeuvre = manoeuvre.getEndDist() - manoeuvre.getVigilanceStartDist();
        // A zero-length manoeuvre adds no proportional share, which also avoids dividing by zero.
        if (distanceManoeuvre != 0) {
            long remainedTimeInManoeuvre = manoeuvre.getEndTime() - manoeuvre.getStartTime();
            double distanceRemainInManoeuvre = (manoeuvre.getEndDist() - distanceTraveled);
            // The cast to long truncates toward zero, dropping any fractional time unit.
            long remainedTimeInManoeuvre2 = (long) ((distanceRemainInManoeuvre / distanceManoeuvre) * remainedTimeInManoeuvre);
            remainTime += remainedTimeInManoeuvre2;
        }
        return remainTime;
    }

    public boolean isLastManoeuvre(APIGuidanceInstruction instructions, Manoeuvre manoeuvre) {
        List<Manoeuvre> manoeuvres = instructions.getManoeuvres();
        int listSize = manoeuvres.size();

        Manoeuvre lastManouevre = manoeuvres.get(listSize - 1);

        // Compared with equals against the final list element; an empty manoeuvre list throws
        // IndexOutOfBoundsException.
        return lastManouevre.equals(manoeuvre);
    }

    public double getRemainingDistanceInManoeuvre(double distanceTraveled, Manoeuvre manoeuvre) {
        // The result is negative once the distance travelled passes the manoeuvre's end.
        return (manoeuvre.getEndDist() - distanceTraveled);
    }

}
