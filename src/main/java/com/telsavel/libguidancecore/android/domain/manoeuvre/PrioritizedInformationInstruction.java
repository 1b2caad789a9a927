/*
 * Adds an integer priority, read from the slot right after the parent's fields in both JSON and
 * parcels, and sorts instructions by it in ascending order through compareTo. getTrafficState
 * splits the span from startDist to endDist at getDistACoord into a vigilance part and an action
 * part; RadarInstruction overrides this split. equals and hashCode extend the parent's with
 * priority and require the same runtime class.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/** Abstract root class to get and sort by priority the informations. */
public abstract class PrioritizedInformationInstruction
        extends
        InformationInstruction
        implements
        Comparable<PrioritizedInformationInstruction> {

    public enum PrioritizedInformationState {
        ACTION, VIGILANCE;
    }

    protected int priority;

    public PrioritizedInformationInstruction(final JSONArray step) throws JSONException {
        set(step);
    }

    public PrioritizedInformationInstruction() {
        // Default constructor
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        super.set(step);
        priority = step.getInt(lastIndex++);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        priority = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(priority);
    }

    @Override
    public int compareTo(final PrioritizedInformationInstruction another) {
        // Lower priority values sort first: priorities 2 and 5 give -3, so the instruction with
        // priority 2 comes before the one with 5.
        return this.priority - another.priority;
    }

    @Override
    public StepType getStepType() {
        return null;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    public double getProgress(final double distanceTraveled) {
        // Distance to getDistACoord on either side, so the result is never negative: with the
        // coordinate at 250, traveling 200 or 300 both give 50.
        return Math.abs(getDistACoord() - distanceTraveled);
    }

    public double getRemainDistance(final double distanceTraveled) {
        // Becomes negative once the vehicle is past endDist: end 400 with 450 traveled gives -50.
        return this.getEndDist() - distanceTraveled;
    }

    public PrioritizedInformationState getTrafficState(final double distanceTraveled) {
        // VIGILANCE on [startDist, distACoord), ACTION on [distACoord, endDist], null outside.
        // With start 100, coordinate 250 and end 400: 200 gives VIGILANCE, 250 gives ACTION, 401
        // gives null.
        return (distanceTraveled >= getStartDist() && distanceTraveled < getDistACoord()) ? PrioritizedInformationState.VIGILANCE: ((distanceTraveled >= getDistACoord() && distanceTraveled <= getEndDist()) ? PrioritizedInformationState.ACTION: null);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + priority;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean isEqual = true;
        if (this == obj) {
            isEqual = true;
        }
        else if (!super.equals(obj)) {
            isEqual = false;
        }
        else if (getClass() != obj.getClass()) {
            isEqual = false;
        }
        else {
            final PrioritizedInformationInstruction other = (PrioritizedInformationInstruction) obj;
            if (priority != other.priority) {
                isEqual = false;
            }
        }

        return isEqual;
    }

    /** @return identité de la catégorie d'information */
    public String getIdCategory() {
        // Uses the subclass's step type acronym, for example I_DS for SlopeInstruction; subclasses
        // that need finer categories override this method.
        return getStepType().toString();
    }

}
