/*
 * Adds an integer priority to an information instruction and uses it for ordering, equality and
 * hashing. It also places a traveled distance relative to the vigilance, action and end distances.
 * In each format the priority is read after the base fields: from a "priority" key in JSON
 * objects, from the array element that follows the base fields, and from a trailing int in
 * parcels.
 */
package domain;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information instruction where priority is taken in account
 */
public class PrioritizedInformationInstruction extends InformationInstruction implements Comparable<PrioritizedInformationInstruction> {

    /**
     * priority of the information instruction
     **/
    protected int priority;

    public PrioritizedInformationInstruction(final Parcel parcel) {
        super(parcel);
        // Read after the base doubles because writeToParcel writes it last; the two orders must
        // stay the same.
        this.priority = parcel.readInt();
    }

    public PrioritizedInformationInstruction(final JSONObject coordinate) throws JSONException {
        super(coordinate);
        this.priority = coordinate.getInt("priority");
    }

    public PrioritizedInformationInstruction() {
        super();
    }

    public PrioritizedInformationInstruction(final JSONArray coordinate) throws JSONException {
        super();
        // The overriding set runs here: the base set reads indices 1 to 5 and leaves lastIndex at
        // 6, so the priority is read from index 6.
        this.set(coordinate);
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.priority);
    }

    @Override
    public void set(final JSONArray coordinate) throws JSONException {
        super.set(coordinate);
        this.priority = coordinate.getInt(this.lastIndex++);
    }

    @Override
    public int compareTo(final PrioritizedInformationInstruction another) {
        // Sorts by ascending priority: priority 2 against 5 gives -3, so 2 comes first.
        return this.priority - another.priority;
    }

    public enum PrioritizedInformationState {
        ACTION, VIGILANCE;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(final int priority) {
        this.priority = priority;
    }

    /**
     * @param distanceTraveled
     * @return remained distance before action or information after action
     *         start
     */
    public double getProgress(final double distanceTraveled) {
        // Gives the distance to the action start from either side: with the action at 1000,
        // traveled distances of 800 and 1200 both give 200.
        return Math.abs(this.getActionStartDist() - distanceTraveled);
    }

    /**
     * @param distanceTraveled
     * @return remaining distance before the end of the instruction
     */
    public double getRemainDistance(final double distanceTraveled) {
        return this.getEndDist() - distanceTraveled;
    }

    /**
     * @param distanceTraveled
     * @return the state at the given distance, or null outside the instruction
     */
    public PrioritizedInformationState getTrafficState(final double distanceTraveled) {
        // With vigilance 500, action 1000 and end 1500, a distance of 700 gives VIGILANCE, 1000
        // and 1500 give ACTION, and 400 and 1600 give null.
        return distanceTraveled >= this.getVigilanceStartDist() && distanceTraveled < this.getActionStartDist() ? PrioritizedInformationState.VIGILANCE
                : distanceTraveled >= this.getActionStartDist() && distanceTraveled <= this.getEndDist() ? PrioritizedInformationState.ACTION : null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The priority is folded into the base hash of the three distances, which are the same
        // fields that equals compares.
        result = prime * result + this.priority;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final PrioritizedInformationInstruction other = (PrioritizedInformationInstruction) obj;
        if (this.priority != other.priority) {
            return false;
        }
        return true;
    }

    /**
     * @return the id of this instance, used by the filter and unique id of this
     *         class and category
     */
    public String getIdCategory() {
        // All instances of one subclass share this id, because it comes from the runtime class
        // name.
        return this.getClass().getSimpleName();
    }

    @Override
    public String toString() {
        String toReturn = super.toString();
        toReturn += " | priority : ";
        toReturn += this.priority;
        return toReturn;
    }
}
