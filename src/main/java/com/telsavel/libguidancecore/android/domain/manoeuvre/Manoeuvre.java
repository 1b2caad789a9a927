/*
 * Base for guidance manoeuvres. set reads one positional step array, taking each field from the
 * next slot after lastIndex, which the parent's set has already advanced, so subclasses that call
 * super.set continue from where this one stops. The same fields travel through a Parcel in a fixed
 * order, and CREATOR rebuilds the concrete subclass from a leading step-type acronym before
 * readFromParcel fills it. After parsing, associateWithInformations resolves the stored
 * information ids against a list of information instructions, and the distance and type queries
 * filter that associated list. startTime is not read from the step; it comes from setStartTime or
 * from a parcel.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** Classe de base des manoeuvres. */
public abstract class Manoeuvre extends BaseInstruction implements Parcelable {
    /**
     * Text that optString gives for a JSON null value; set compares strings to it ignoring case
     * and turns a match into a real null.
     */
    private static final String NULL_AS_STRING = "null";

    /** distance à laquelle doit être affiché le schéma. */
    private double startSchemaDist;

    /** distance à laquelle le schéma doit être retiré de l'affichage. */
    private double endDisplayDist;

    /** distance à laquelle on doit lancer la pré-annonce. */
    private double startPreAnnoucementDist;

    /**
     * Start instant of the schema. set never fills it, so it stays 0 until setStartTime is called
     * or readFromParcel supplies it.
     */
    private long startTime;

    /** instant où le schéma doit être retiré de l'affichage. */
    private long endTime;

    /** liste des ids d'informations (PointInstruction etc...) valables sur la manoeuvre. */
    private List<Integer> informationStepIds = new ArrayList<Integer>();

    /** liste des objets Information de la manoeuvre. */
    private List<InformationInstruction> associatedInformations = new ArrayList<InformationInstruction>();

    /** message de vigilance. */
    private VigilanceMessage vigilanceMessage;

    /** Annonce vocale de l'instruction. */
    private String annoucement;

    /** identifiant du schéma prédéfini. */
    private int preDefinedShematId;

    /** description du polyligne du schéma principal. */
    private Polyline mainPolyline;

    /** description du/des polyligne(s) représentant le schéma de carrefour. */
    private final List<Polyline> adjacentsPolylines = new ArrayList<Polyline>();

    /** direction principale du schéma. */
    private String mainDirectionInAction;

    /** direction principale du message de vigilance. */
    private String mainDirectionInVigilance;

    /**
     * Leaves every field at its default so that a subclass created by
     * StepType.getManoeuvreInstruction can be filled afterwards by readFromParcel.
     */
    public Manoeuvre() {
        // Default constructor
    }

    /** Constructor.
     * 
     * @param step
     * @throws JSONException */
    public Manoeuvre(final JSONArray step) throws JSONException {
        set(step);
    }

    @Override
    public void set(final JSONArray step) throws JSONException {
        // Parent fields come first; afterwards lastIndex points at the first slot owned by
        // Manoeuvre.
        super.set(step);

        // Each getX call requires its slot and advances lastIndex. A missing or non-convertible
        // value throws JSONException and leaves the object partly filled.
        startSchemaDist = step.getDouble(this.lastIndex++);
        endDisplayDist = step.getDouble(this.lastIndex++);
        startPreAnnoucementDist = step.getDouble(this.lastIndex++);
        this.endTime = step.getLong(this.lastIndex++);
        // An absent id array is accepted, but the slot is still consumed so the later fields keep
        // their positions.
        final JSONArray informationStepsIdArray = step.optJSONArray(this.lastIndex++);

        if (informationStepsIdArray != null) {
            for (int i = 0; i < informationStepsIdArray.length(); i++) {
                // Ids are appended and the list is never cleared, so calling set twice on the same
                // object accumulates ids from both steps.
                this.informationStepIds.add(informationStepsIdArray.getInt(i));
            }
        }
        // The vigilance slot is optional here; a missing entry hands null to the VigilanceMessage
        // constructor.
        this.vigilanceMessage = new VigilanceMessage(step.optJSONArray(this.lastIndex++));
        this.annoucement = step.optString(this.lastIndex++);

        // A JSON null comes back from optString as the text "null" and is turned into a real null.
        // A missing slot stays the empty string that optString returns.
        if (NULL_AS_STRING.equalsIgnoreCase(this.annoucement)) {
            this.annoucement = null;
        }
        // The predefined schema id and the main polyline string are mandatory: getInt and
        // getString throw if they are absent.
        this.preDefinedShematId = step.getInt(this.lastIndex++);
        this.mainPolyline = new Polyline(step.getString(this.lastIndex++));
        final JSONArray adjacentSchementArray = step.optJSONArray(this.lastIndex++);

        if (adjacentSchementArray != null) {
            final int adjacentSchementArraySize = adjacentSchementArray.length();

            for (int i = 0; i < adjacentSchementArraySize; i++) {
                // Entries that are not arrays are skipped instead of failing the whole step, so
                // adjacentsPolylines can end up shorter than the JSON array.
                final JSONArray jsonAdjacentSchema = adjacentSchementArray.optJSONArray(i);
                if (jsonAdjacentSchema != null) {
                    adjacentsPolylines.add(new Polyline(jsonAdjacentSchema));
                }
            }
        }
        // Same null handling as the announcement. These two are the last slots, so lastIndex ends
        // just past them for subclasses.
        this.mainDirectionInAction = step.optString(this.lastIndex++);
        if (NULL_AS_STRING.equalsIgnoreCase(this.mainDirectionInAction)) {
            this.mainDirectionInAction = null;
        }
        this.mainDirectionInVigilance = step.optString(this.lastIndex++);
        if (NULL_AS_STRING.equalsIgnoreCase(this.mainDirectionInVigilance)) {
            this.mainDirectionInVigilance = null;
        }
    }

    public double getStartSchemaDist() {
        return startSchemaDist;
    }

    public double getEndDisplayDist() {
        return endDisplayDist;
    }

    public double getStartPreAnnoucementDist() {
        return startPreAnnoucementDist;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<Integer> getInformationStepIds() {
        return informationStepIds;
    }

    public void setInformationStepIds(final List<Integer> informationStepIds) {
        this.informationStepIds = informationStepIds;
    }

    public List<InformationInstruction> getAssociatedInformations() {
        return associatedInformations;
    }

    public void setAssociatedInformations(final List<InformationInstruction> associatedInformations) {
        this.associatedInformations = associatedInformations;
    }

    public String getAnnoucement() {
        return annoucement;
    }

    public int getPreDefinedShematId() {
        return preDefinedShematId;
    }

    /**
     * Final, so no manoeuvre subclass can report itself as information.
     */
    @Override
    public final boolean isInformation() {
        return false;
    }

    @Override
    public void readFromParcel(final Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them. A change on one side
        // must be mirrored on the other, or every later value is read from the wrong position.
        super.readFromParcel(in);
        startSchemaDist = in.readDouble();
        endDisplayDist = in.readDouble();
        startPreAnnoucementDist = in.readDouble();
        startTime = in.readLong();
        endTime = in.readLong();
        in.readList(informationStepIds, null);
        annoucement = in.readString();
        preDefinedShematId = in.readInt();
        mainPolyline = in.readParcelable(Polyline.class.getClassLoader());
        in.readTypedList(adjacentsPolylines, Polyline.CREATOR);
        vigilanceMessage = in.readParcelable(VigilanceMessage.class.getClassLoader());
        // Associated informations travel in the parcel too, so a restored manoeuvre keeps them
        // without a new call to associateWithInformations.
        in.readTypedList(associatedInformations, InformationInstruction.CREATOR);
        mainDirectionInAction = in.readString();
        mainDirectionInVigilance = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(startSchemaDist);
        dest.writeDouble(endDisplayDist);
        dest.writeDouble(startPreAnnoucementDist);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeList(informationStepIds);
        dest.writeString(annoucement);
        dest.writeInt(preDefinedShematId);
        dest.writeParcelable(mainPolyline, flags);
        dest.writeTypedList(adjacentsPolylines);
        dest.writeParcelable(vigilanceMessage, flags);
        dest.writeTypedList(associatedInformations);
        dest.writeString(mainDirectionInAction);
        dest.writeString(mainDirectionInVigilance);
    }

    /** Permet de détecter les informations concernées par cette manoeuvre dans même section. */
    public void associateWithInformations(final List<InformationInstruction> informations) {
        // A new list is built and then swapped in, so a list obtained earlier from
        // getAssociatedInformations no longer reflects the manoeuvre.
        final List<InformationInstruction> associatedInformations = new ArrayList<InformationInstruction>();
        for (final Integer informationStepId : informationStepIds) {
            // Each id is used as a position in the given list, not matched against any field. An
            // id outside 0..size-1 throws IndexOutOfBoundsException: ids [0, 3] with a list of 3
            // items fail on 3.
            final InformationInstruction instruction = informations.get(informationStepId);
            // Instructions whose isNecessaryForGuidance returns false, such as PointInstruction,
            // are left out.
            if (instruction.isNecessaryForGuidance()) {
                associatedInformations.add(instruction);
            }
        }
        this.associatedInformations = associatedInformations;
    }

    public List<InformationInstruction> getActiveInformationsAtDistance(final double distanceTraveled) {
        final List<InformationInstruction> activeInformations = new ArrayList<InformationInstruction>();
        for (final InformationInstruction information : associatedInformations) {
            // Both bounds are inclusive: with startDist 100 and endDist 300, distances 100 and 300
            // match but 300.5 does not.
            if (distanceTraveled >= information.getStartDist() && distanceTraveled <= information.getEndDist()) {
                activeInformations.add(information);
            }
        }
        return activeInformations;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public VigilanceMessage getVigilanceMessage() {
        return vigilanceMessage;
    }

    public Polyline getMainPolyline() {
        return mainPolyline;
    }

    public void setMainPolyline(final Polyline mainPolyline) {
        this.mainPolyline = mainPolyline;
    }

    public List<Polyline> getAdjacentsPolylines() {
        return adjacentsPolylines;
    }

    public String getMainDirectionInAction() {
        return mainDirectionInAction;
    }

    public String getMainDirectionInVigilance() {
        return mainDirectionInVigilance;
    }

    /**
     * Compares by enum identity, so passing null selects the instructions whose getStepType
     * returns null.
     */
    public List<InformationInstruction> getAssociatedInformationByStepType(final StepType stepType) {
        final List<InformationInstruction> listFiltered = new ArrayList<InformationInstruction>();
        for (final InformationInstruction currentInformation : associatedInformations) {
            if (currentInformation.getStepType() == stepType) {
                listFiltered.add(currentInformation);
            }
        }
        return listFiltered;
    }

    public void addAssociateInformation(final InformationInstruction associatedInformation) {
        associatedInformations.add(associatedInformation);
    }

    /**
     * removeAll relies on equals, so it also removes instructions that are merely equal, for
     * prioritized ones down to the same priority, not only the same objects.
     */
    public void removeAssociateInformation(final List<InformationInstruction> associatedInformation) {
        associatedInformations.removeAll(associatedInformation);
    }

    public static final Parcelable.Creator<Manoeuvre> CREATOR = new Parcelable.Creator<Manoeuvre>() {

        @Override
        public Manoeuvre createFromParcel(final Parcel in) {
            // The parcel must begin with the step type acronym; an unknown acronym makes
            // getEnumFromAcronyme throw IllegalArgumentException.
            final String stepTypeString = in.readString();
            final StepType type = StepType.getEnumFromAcronyme(stepTypeString);
            // Only types that getManoeuvreInstruction maps to a class, DirectionInstruction and
            // ExitInstruction, can be rebuilt; any other type throws IllegalArgumentException.
            final Manoeuvre manoeuvre = type.getManoeuvreInstruction();
            manoeuvre.readFromParcel(in);
            return manoeuvre;
        }

        @Override
        public Manoeuvre[] newArray(final int size) {
            return new Manoeuvre[size];
        }
    };

}
