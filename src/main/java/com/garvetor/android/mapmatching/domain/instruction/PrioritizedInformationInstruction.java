/*
 * Information instruction with an integer priority, ordered by that priority, plus phase logic
 * that maps a traveled distance to VIGILANCE, ACTION or NONE. Its array and Parcel forms extend
 * the base ones by one int for the priority, and subclasses append further values after it.
 * Progress and remaining distance are measured against the traveled distance the caller passes in.
 */
package com.garvetor.android.mapmatching.domain.instruction;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrioritizedInformationInstruction extends InformationInstruction implements Comparable<PrioritizedInformationInstruction> {

    public enum PrioritizedInformationState{
        ACTION,
        VIGILANCE,
        NONE;


    }


    protected int priority;

    public PrioritizedInformationInstruction(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        priority= jsonObject.getInt("priority");
    }

    public PrioritizedInformationInstruction(){
        super();
    }

    /**
     * Only the no-argument parent constructor runs first. Then set, possibly a subclass override,
     * fills the base slots and reads the priority.
     */
    public PrioritizedInformationInstruction(JSONArray jsonArray) throws JSONException {
        set(jsonArray);
    }

    public PrioritizedInformationInstruction(Parcel in) {
        super(in);
        priority = in.readInt();
    }

    @Override
    public void set(JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // lastIndex is 6 after the base read, so the priority comes from slot 6 and later slots
        // start at 7.
        priority = jsonArray.getInt(lastIndex++);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(priority);
    }

    @Override
    public int compareTo(PrioritizedInformationInstruction prioritizedInformationInstruction) {
        // Sorts ascending by priority value: 1 comes before 5 because 1 - 5 is negative.
        return priority - prioritizedInformationInstruction.priority;
    }

    @Override
    public StepType getStepType(){
        throw new RuntimeException("must be implement in subclass"+this.getClass().getSimpleName());
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @return the distance covered since the beginning of the action phase.
     * Never negative.
     */
    public double getProgress(final double distance) {
        // Takes the absolute value, so with action start 300 both distance 250 and 350 give 50;
        // before the action phase this is the distance still to go.
        return Math.abs(getActionStartDist() - distance);
    }

    /**
     * @return the distance covered since the beginning of the vigilance phase.
     * Never negative.
     */
    public double getProgressSinceVigilance(final double distance) {
        return Math.abs(getVigilanceStartDist() - distance);
    }

    /**
     * @return the distance till the end of the traffic event
     */
    public double getRemainingDistance(final double distance) {
        // Goes negative past the end: end 450 at distance 500 gives -50.
        return getEndDist() - distance;
    }

    public PrioritizedInformationState getTrafficState(final double distance) {

        PrioritizedInformationState status = PrioritizedInformationState.NONE;

        // Vigilance is half-open [vigilance, action) and action is closed [action, end]. With 100,
        // 300 and 450, distance 200 gives VIGILANCE, 300 and 450 give ACTION, and 50 and 460 give
        // NONE.
        if (distance >= getVigilanceStartDist() && distance < getActionStartDist()) {
            status = PrioritizedInformationState.VIGILANCE;
        } else if (distance >= getActionStartDist() && distance<= getEndDist()) {
            status = PrioritizedInformationState.ACTION;
        }

        return status;
    }
    public boolean isActionPhase(double distance){
        return distance >= getActionStartDist() && distance<= getEndDist();
    }
    public boolean isVigilancePhase(double distance){
        return distance >= getVigilanceStartDist() && distance < getActionStartDist();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + priority;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals already rejects null and different classes, so the cast below cannot fail.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        PrioritizedInformationInstruction other = (PrioritizedInformationInstruction) obj;
        if (priority != other.priority)
            return false;
        return true;
    }

    /**
     * Uses the step type's acronym as the category, so it throws like getStepType when that is not
     * overridden.
     */
    public String getIdCategory(){
        return getStepType().toString();
    }

    @Override
    public String toString() {
        String baseInstructionStr = super.toString();
        baseInstructionStr+= " | priority : ";
        baseInstructionStr += priority;
        return baseInstructionStr;
    }

    /**
     * Check similarity between this instruction and another {@link InformationInstruction}.
     * Modelled on classes of instructions.
     * Override to customize behavior.
     */
    public boolean isSimilar(InformationInstruction instruction){
        boolean isSimilar = false;

        if(instruction != null){
            // Compares exact classes, so a subclass is not similar to its parent, and priority and
            // distances are ignored.
            isSimilar = this.getClass().equals(instruction.getClass());
        }

        return isSimilar;
    }
}
