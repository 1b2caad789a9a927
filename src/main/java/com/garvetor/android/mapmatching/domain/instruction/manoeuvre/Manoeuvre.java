/*
 * Abstract base for manoeuvre steps. It holds distances, times, schema polylines, direction
 * labels, a vigilance message, three phase speech messages and the information instructions
 * attached to the manoeuvre. Data arrives either from a positional JSON row through set, which
 * keeps reading at lastIndex after the parent's columns, or from a Parcel whose read order matches
 * writeToParcel field for field. Subclasses extend both paths by handling their own fields after
 * calling super. Attached informations can be filtered by step type or by a distance window.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.BaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class Manoeuvre extends BaseInstruction implements Parcelable {

    /**
     * optString produces this literal for a JSON null; set compares against it case-insensitively
     * to turn such strings back into Java null.
     */
    private static final String NULL_AS_STRING = "null";

    private double startSchemaDist;
    private double endDisplayDist;
    private double startPreAnnoucementDist;
    private long startTime;
    private long endTime;
    /**
     * IDs of information steps, appended while parsing. associatedInformations separately holds
     * the instruction objects, filled through addAssociateInformation or its setter.
     */
    private List<Integer> informationStepIds = new ArrayList<>();
    private List<InformationInstruction> associatedInformations = new ArrayList<>();

    private String annoucement;
    private int preDefinedShematId;

    private Polyline mainPolyline;

    /**
     * Never replaced: set and the Parcel constructor both add to this same list.
     */
    private final List<Polyline> adjacentsPolylines = new ArrayList<>();

    private String mainDirectionInAction;
    private String mainDirectionInVigilance;

    private VigilanceMessage vigilanceMessage;

    private SpeechMessage restPhaseSpeechMessage;
    private SpeechMessage vigilancePhaseSpeechMessage;
    private SpeechMessage actionPhaseSpeechMessage;


    public Manoeuvre() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, after super(in); adding or
     * reordering a field means changing both places together.
     */
    public Manoeuvre(Parcel in) {
        super(in);
        startSchemaDist = in.readDouble();
        endDisplayDist = in.readDouble();
        startPreAnnoucementDist = in.readDouble();
        startTime = in.readLong();
        endTime = in.readLong();
        in.readList(informationStepIds, getClass().getClassLoader());
        annoucement = in.readString();
        preDefinedShematId = in.readInt();
        mainPolyline = in.readParcelable(Polyline.class.getClassLoader());
        in.readTypedList(adjacentsPolylines, Polyline.CREATOR);
        vigilanceMessage = in.readParcelable(VigilanceMessage.class.getClassLoader());
        // Elements are rebuilt with the class loader of the runtime subclass, which must be able
        // to load the concrete InformationInstruction types.
        in.readList(associatedInformations,getClass().getClassLoader());
        mainDirectionInAction = in.readString();
        mainDirectionInVigilance = in.readString();
        restPhaseSpeechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
        vigilancePhaseSpeechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
        actionPhaseSpeechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
    }

    /**
     * Because set is overridable, this call runs the runtime subclass's override, so that
     * subclass's own columns are read here as well.
     */
    public Manoeuvre(JSONArray array) throws JSONException {
        this.set(array);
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

    /**
     * Replaces the list reference, so later parsing, parceling and equality use the caller's list;
     * the setter below does the same for associatedInformations.
     */
    public void setInformationStepIds(List<Integer> ids) {
        informationStepIds = ids;
    }

    public List<InformationInstruction> getAssociatedInformations() {
        return associatedInformations;
    }

    public void setAssociatedInformations(List<InformationInstruction> informations) {
        associatedInformations = informations;
    }

    public String getAnnoucement() {
        return annoucement;
    }

    public int getPreDefinedShematId() {
        return preDefinedShematId;
    }

    @Override
    public final boolean isInformation() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeDouble(startSchemaDist);
        parcel.writeDouble(endDisplayDist);
        parcel.writeDouble(startPreAnnoucementDist);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeList(informationStepIds);
        parcel.writeString(annoucement);
        parcel.writeInt(preDefinedShematId);
        parcel.writeParcelable(mainPolyline, i);
        parcel.writeTypedList(adjacentsPolylines);
        parcel.writeParcelable(vigilanceMessage, i);
        // writeList records each element's class name, which lets readList recreate the concrete
        // InformationInstruction subtype.
        parcel.writeList(associatedInformations);
        parcel.writeString(mainDirectionInAction);
        parcel.writeString(mainDirectionInVigilance);
        parcel.writeParcelable(restPhaseSpeechMessage, i);
        parcel.writeParcelable(vigilancePhaseSpeechMessage, i);
        parcel.writeParcelable(actionPhaseSpeechMessage, i);

    }


    /**
     * Returns a new list of the attached informations whose window, from vigilance start to end
     * distance, contains the distance. Both ends are inclusive and the attachment order is kept.
     * For a window of 100 to 300, distances 100 and 300 match and 301 does not; with no match the
     * list is empty.
     */
    public List<InformationInstruction> getActiveInformationsAtDistance(double distance) {
        List<InformationInstruction> activatedInformations = new ArrayList<>();
        for (InformationInstruction information : associatedInformations) {
            if (distance >= information.getVigilanceStartDist() && distance <= information.getEndDist()) {
                activatedInformations.add(information);
            }
        }
        return activatedInformations;
    }

    @Override
    public void set(JSONArray array) throws JSONException {
        // After the parent's columns, lastIndex points at the first column of this class, and each
        // read below advances it by one, so the column order is fixed.
        super.set(array);
        // getDouble and getLong throw JSONException on a missing or non-numeric column, so the
        // three distances and endTime are required.
        startSchemaDist = array.getDouble(lastIndex++);
        endDisplayDist = array.getDouble(lastIndex++);
        startPreAnnoucementDist = array.getDouble(lastIndex++);
        // startTime has no column here; it comes only from a parcel or from setStartTime.
        endTime = array.getLong(lastIndex++);
        // A missing or non-array column leaves the ID list unchanged. Present IDs are appended,
        // not substituted, so parsing into an object whose list is already filled adds to it.
        JSONArray informationStepsIdArray = array.optJSONArray(lastIndex++);
        if (informationStepsIdArray != null) {
            for (int idIndex = 0; idIndex < informationStepsIdArray.length(); idIndex++) {
                informationStepIds.add(informationStepsIdArray.getInt(idIndex));
            }
        }
        // optJSONArray yields null for a missing or non-array column, and that null goes straight
        // to the VigilanceMessage constructor.
        vigilanceMessage = new VigilanceMessage(array.optJSONArray(lastIndex++));

        // A missing column gives an empty string, while a JSON null gives "null", which the check
        // below maps to Java null.
        annoucement = array.optString(lastIndex++);
        if (NULL_AS_STRING.equalsIgnoreCase(annoucement)) {
            annoucement = null;
        }
        // Required: getInt throws when the column is missing or not numeric.
        preDefinedShematId = array.getInt(lastIndex++);
        mainPolyline = new Polyline(array.getString(lastIndex++));

        // Only elements that are themselves arrays become polylines, so the list can be shorter
        // than the JSON array; for example [[...], null, [...]] yields two polylines.
        JSONArray adjacentSchementArray = array.optJSONArray(lastIndex++);
        if (adjacentSchementArray != null) {
            JSONArray jsonAdjacentSchema;
            int adjacentSchementArraySize = adjacentSchementArray.length();
            for (int i = 0; i < adjacentSchementArraySize; i++) {

                jsonAdjacentSchema = adjacentSchementArray.optJSONArray(i);
                if (jsonAdjacentSchema != null) {
                    adjacentsPolylines.add(new Polyline(jsonAdjacentSchema));
                }
            }
        }
        // Both direction labels get the same "null"-to-null mapping as the announcement.
        mainDirectionInAction = array.optString(lastIndex++);
        if (NULL_AS_STRING.equalsIgnoreCase(mainDirectionInAction)) {
            mainDirectionInAction = null;
        }
        mainDirectionInVigilance = array.optString(lastIndex++);
        if (NULL_AS_STRING.equalsIgnoreCase(mainDirectionInVigilance)) {
            mainDirectionInVigilance = null;
        }
        // The speech messages use the last three columns, in rest, vigilance, action order; a
        // missing column passes null to SpeechMessage.
        restPhaseSpeechMessage = new SpeechMessage(array.optJSONArray(lastIndex++));
        vigilancePhaseSpeechMessage = new SpeechMessage(array.optJSONArray(lastIndex++));
        actionPhaseSpeechMessage = new SpeechMessage(array.optJSONArray(lastIndex++));
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public VigilanceMessage getVigilanceMessage() {
        return vigilanceMessage;
    }

    public Polyline getMainPolyline() {
        return mainPolyline;
    }

    public void setMainPolyline(Polyline mainPolyline) {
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
     * Keeps the attached informations whose getStepType equals the given type, in attachment
     * order, in a new list; for example StepType.NearCityInstruction selects the
     * NearCityInstruction entries.
     */
    public List<InformationInstruction> getAssociatedInformationByStepType(StepType type) {
        List<InformationInstruction> listFiltered = new ArrayList<>();
        for (InformationInstruction currentInformation : associatedInformations) {
            if (currentInformation.getStepType() == type) {
                listFiltered.add(currentInformation);
            }
        }
        return listFiltered;
    }

    public SpeechMessage getRestPhaseSpeechMessage() {
        return restPhaseSpeechMessage;
    }

    public SpeechMessage getVigilancePhaseSpeechMessage() {
        return vigilancePhaseSpeechMessage;
    }

    public SpeechMessage getActionPhaseSpeechMessage() {
        return actionPhaseSpeechMessage;
    }


    public void addAssociateInformation(InformationInstruction associatedInformation) {
        this.associatedInformations.add(associatedInformation);
    }

    /**
     * ArrayList.removeAll drops every element equal to any member of the argument, duplicates
     * included.
     */
    public void removeAssociateInformation(List<InformationInstruction> associatedInformation) {
        this.associatedInformations.removeAll(associatedInformation);
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means manoeuvres of different subtypes never compare equal, even when
        // every field matches.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Manoeuvre manoeuvre = (Manoeuvre) o;

        // Doubles go through Double.compare, so NaN equals NaN and 0.0 differs from -0.0, which
        // agrees with the doubleToLongBits hashing below.
        if (Double.compare(manoeuvre.endDisplayDist, endDisplayDist) != 0) return false;
        if (endTime != manoeuvre.endTime) return false;
        if (preDefinedShematId != manoeuvre.preDefinedShematId) return false;
        if (Double.compare(manoeuvre.startPreAnnoucementDist, startPreAnnoucementDist) != 0)
            return false;
        if (Double.compare(manoeuvre.startSchemaDist, startSchemaDist) != 0) return false;
        if (startTime != manoeuvre.startTime) return false;
        if (adjacentsPolylines != null ? !adjacentsPolylines.equals(manoeuvre.adjacentsPolylines) : manoeuvre.adjacentsPolylines != null)
            return false;
        if (annoucement != null ? !annoucement.equals(manoeuvre.annoucement) : manoeuvre.annoucement != null)
            return false;
        if (associatedInformations != null ? !associatedInformations.equals(manoeuvre.associatedInformations) : manoeuvre.associatedInformations != null)
            return false;
        if (informationStepIds != null ? !informationStepIds.equals(manoeuvre.informationStepIds) : manoeuvre.informationStepIds != null)
            return false;
        if (mainDirectionInAction != null ? !mainDirectionInAction.equals(manoeuvre.mainDirectionInAction) : manoeuvre.mainDirectionInAction != null)
            return false;
        if (mainDirectionInVigilance != null ? !mainDirectionInVigilance.equals(manoeuvre.mainDirectionInVigilance) : manoeuvre.mainDirectionInVigilance != null)
            return false;
        if (mainPolyline != null ? !mainPolyline.equals(manoeuvre.mainPolyline) : manoeuvre.mainPolyline != null)
            return false;
        // The speech messages are not compared, and hashCode leaves them out as well.
        return !(vigilanceMessage != null ? !vigilanceMessage.equals(manoeuvre.vigilanceMessage) : manoeuvre.vigilanceMessage != null);

    }

    @Override
    public int hashCode() {
        // Combines the parent hash with each field in turn, using the multiplier 31, over the same
        // fields that equals checks.
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(startSchemaDist);
        // Folds the 64-bit pattern into an int by XORing its high half into its low half, as
        // Double.hashCode does.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endDisplayDist);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(startPreAnnoucementDist);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (informationStepIds != null ? informationStepIds.hashCode() : 0);
        result = 31 * result + (associatedInformations != null ? associatedInformations.hashCode() : 0);
        result = 31 * result + (annoucement != null ? annoucement.hashCode() : 0);
        result = 31 * result + preDefinedShematId;
        result = 31 * result + (mainPolyline != null ? mainPolyline.hashCode() : 0);
        result = 31 * result + (adjacentsPolylines != null ? adjacentsPolylines.hashCode() : 0);
        result = 31 * result + (vigilanceMessage != null ? vigilanceMessage.hashCode() : 0);
        result = 31 * result + (mainDirectionInAction != null ? mainDirectionInAction.hashCode() : 0);
        result = 31 * result + (mainDirectionInVigilance != null ? mainDirectionInVigilance.hashCode() : 0);
        return result;
    }

}
