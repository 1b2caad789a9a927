package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;

/** Instruction d'événements (T)ra(E)vent Instruction. */
public class TrafficEventInstruction extends PrioritizedInformationInstruction {

    /** Indique le type de l'instruction. */
    protected static final StepType STEP_TYPE = StepType.TraficEventInstruction;

    /** Indique la famille de l'événement (ie: "accident"). */
    private int eventCategory;

    /** Indique le type de l'événement (ie: "accident de 2 véhicules légers"). */
    private int eventCode;

    /** Description de la manoeuvre. */
    private String description;

    public TrafficEventInstruction(final JSONArray step) throws JSONException {
        set(step);
    }

    public TrafficEventInstruction() {
        // Default constructor
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        super.set(step);
        // Read after priority in this order: category, code, then a description that must be
        // present. A missing entry throws JSONException.
        eventCategory = step.getInt(lastIndex++);
        eventCode = step.getInt(lastIndex++);
        description = step.getString(lastIndex++);
    }

    /**
     * Writes the same three fields in the order readFromParcel reads them back.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(eventCategory);
        dest.writeInt(eventCode);
        dest.writeString(description);
    }

    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        eventCategory = in.readInt();
        eventCode = in.readInt();
        description = in.readString();

    }

    /** Renvoie le type de l'instruction. */
    @Override
    public StepType getStepType() {
        // Returns the same constant as STEP_TYPE.
        return StepType.TraficEventInstruction;
    }

    /** @return La famille de l'événement (ie: "accident"). */
    public int getEventCategory() {
        return eventCategory;
    }

    /** @return Le type de l'événement (ie: "accident de 2 véhicules légers"). */
    public int getEventCode() {
        return eventCode;
    }

    /** @return Description de la manoeuvre. */
    public String getDescription() {
        return description;
    }

    /**
     * The description is left out of both hashCode and equals. Two events that differ only in
     * their text therefore count as equal and share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + eventCategory;
        result = prime * result + eventCode;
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
            final TrafficEventInstruction other = (TrafficEventInstruction) obj;
            if (eventCategory != other.eventCategory) {
                isEqual = false;
            }
            else if (eventCode != other.eventCode) {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public String getIdCategory() {
        // Groups events by family. Category 7 gives "I_TE_7", because StepType.toString returns
        // the acronym.
        return STEP_TYPE + "_" + eventCategory;
    }

}
