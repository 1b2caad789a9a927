/*
 * Builds a tree of branches from a JSON object or a Parcel, recursively creating children and
 * pointing each child back at its parent. Each constructor ends by decoding the encoded trace and
 * curvilinear abscissas into points, and matching segments are computed from those points. Lineage
 * questions (relative, ancestor, descendant, sibling) walk the father links and compare branches
 * with equals. equals uses only the scalar fields and the encoded strings.
 */
package com.garvetor.android.roamingcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.calculator.ProjectionCalculator;
import com.garvetor.android.mapmatching.domain.Graph;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.polylinedecoding.business.PolylineDecoder;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamingBranch implements Parcelable, Graph {

    /**
     * Readers rebuild a branch through the private Parcel constructor, which also rebuilds the
     * children.
     */
    public static Creator<RoamingBranch> CREATOR = new Creator<RoamingBranch>() {
        @Override
        public RoamingBranch createFromParcel(Parcel source) {
            return new RoamingBranch(source);
        }

        @Override
        public RoamingBranch[] newArray(int size) {
            return new RoamingBranch[size];
        }
    };
    /**
     * Not written to the parcel; generatePoints rebuilds it from the encoded strings at the end of
     * each constructor.
     */
    private List<APIItineraryPoint> apiItineraryPoints = new ArrayList<>();
    private int id;
    /**
     * Read from the data only; the father object link is set separately by the parent.
     */
    private int fatherID;
    /**
     * Level 0 marks a main branch (see isMain).
     */
    private int level;
    /**
     * getEndDist adds length to this value: distFromStart 1200 and length 300 give 1500.
     */
    private int distFromStart;
    private int length;
    private String encodedTrace;
    private String encodedAbsCurv;
    /**
     * Values read from checkPointIndexes, with negative entries dropped.
     */
    private List<Integer> instructionIds = new ArrayList<>();
    /**
     * Not written to the parcel; the parent sets it again while reading its children.
     */
    private RoamingBranch father;
    private List<RoamingBranch> children = new ArrayList<>();
    /**
     * The child picked by contChildIndex, when that index is in range; otherwise null.
     */
    private RoamingBranch childInContinuity;

    /**
     * Fields must be read in the same order that writeToParcel writes them.
     */
    private RoamingBranch(Parcel in) {
        id = in.readInt();
        fatherID = in.readInt();
        level = in.readInt();
        distFromStart = in.readInt();
        length = in.readInt();
        // It is parcelled on its own, so after reading it is a separate instance from the matching
        // entry in children; the two are equal by equals, but this copy has no father set.
        childInContinuity = in.readParcelable(RoamingBranch.class.getClassLoader());
        encodedTrace = in.readString();
        encodedAbsCurv = in.readString();
        in.readList(instructionIds, Integer.class.getClassLoader());
        in.readTypedList(children, CREATOR);
        // Father links are not parcelled, so they are restored here for each child.
        for (RoamingBranch child : children) {
            child.setFather(this);
        }
        generatePoints();
    }

    /**
     * Required keys throw JSONException when they are missing; childrenList and contChildIndex are
     * optional.
     */
    public RoamingBranch(JSONObject object) throws JSONException {
        id = object.getInt("id");
        fatherID = object.getInt("fatherID");
        level = object.getInt("level");
        distFromStart = object.getInt("distFromStart");
        length = object.getInt("length");
        encodedAbsCurv = object.getString("encodedAbsCurv");
        encodedTrace = object.getString("encodedTrace");
        instructionIds = new ArrayList<>();
        JSONArray array = object.getJSONArray("checkPointIndexes");
        for (int i = 0; i < array.length(); i++) {
            int instructionIndex = array.getInt(i);
            // Example: checkPointIndexes [3, -1, 5] gives instructionIds [3, 5].
            if (instructionIndex >= 0) {
                instructionIds.add(instructionIndex);
            }
        }
        children = new ArrayList<>();
        if (object.has("childrenList")) {
            JSONArray childJSON = object.getJSONArray("childrenList");
            for (int i = 0; i < childJSON.length(); i++) {
                JSONObject childObject = childJSON.getJSONObject(i);
                // Recursion builds the whole subtree before the child is attached.
                RoamingBranch child = new RoamingBranch(childObject);
                child.setFather(this);
                children.add(child);
            }
        }
        if (object.has("contChildIndex") && !children.isEmpty()) {
            int index = object.getInt("contChildIndex");
            // Example: with two children, index 2 is ignored and childInContinuity stays null.
            if (index >= 0 && index < children.size()) {
                childInContinuity = children.get(index);
            }
        }

        generatePoints();
    }

    public RoamingBranch getChildInContinuity() {
        return childInContinuity;
    }

    private void generatePoints() {
        apiItineraryPoints = new PolylineDecoder().parsePolylineAndItsAbscicesCurviligne(encodedTrace, encodedAbsCurv);
    }

    public boolean isMain() {
        return (level == 0);
    }

    /**
     * True only for a main branch none of whose children is main; for example, a level-0 branch
     * with one level-0 child returns false.
     */
    public boolean isLastMain() {
        if (children != null) {
            for (RoamingBranch branch : getChildren()) {
                if (branch.isMain()) {
                    return false;
                }
            }
            return isMain();
        } else {
            return isMain();
        }
    }

    public String getEncodedAbsCurv() {
        return encodedAbsCurv;
    }

    public String getEncodedTrace() {
        return encodedTrace;
    }

    public int getFatherID() {
        return fatherID;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getDistFromStart() {
        return distFromStart;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public List<Integer> getInstructionIds() {
        return instructionIds;
    }

    public List<RoamingBranch> getChildren() {
        return children;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(fatherID);
        dest.writeInt(level);
        dest.writeInt(distFromStart);
        dest.writeInt(length);
        dest.writeParcelable(childInContinuity, flags);
        dest.writeString(encodedTrace);
        dest.writeString(encodedAbsCurv);
        dest.writeList(instructionIds);
        dest.writeTypedList(children);

    }

    public double getEndDist() {
        return distFromStart + length;
    }

    public RoamingBranch getFather() {
        return father;
    }

    public void setFather(RoamingBranch father) {
        this.father = father;
    }

    /**
     * Climbs the father links until it reaches a main branch, or the root when there is none; that
     * root is returned even if it is not main.
     */
    public RoamingBranch findParentMainBranch() {
        if (getFather() == null || isMain()) {
            return this;
        } else {
            return getFather().findParentMainBranch();
        }
    }

    @Override
    public List<Segment> getSegments() {
        // Computed again from the points on every call.
        return ProjectionCalculator.calculateSegmentFromPoint(apiItineraryPoints);
    }

    /**
     * Covers the branch itself and its direct line up or down; siblings and cousins are not
     * relatives.
     */
    public boolean isRelative(RoamingBranch potentialLineageMember) {
        return this.equals(potentialLineageMember)
                || this.isDescendantOf(potentialLineageMember)
                || this.isAscendantOf(potentialLineageMember);
    }

    public boolean isAscendantOf(RoamingBranch potentialDescendant) {
        return potentialDescendant.isDescendantOf(this);
    }

    /**
     * Walks the father chain upward, comparing with equals, so a copy that is equal to an ancestor
     * also matches; a null argument gives false.
     */
    public boolean isDescendantOf(RoamingBranch potentialAscendant) {
        if (father == null || potentialAscendant == null) {
            return false;
        } else {
            if (father.equals(potentialAscendant)) {
                return true;
            } else {
                return father.isDescendantOf(potentialAscendant);
            }
        }
    }

    /**
     * Sets the father of each new child; the old children keep their father link.
     */
    public void setChildren(List<RoamingBranch> children) {
        this.children = children;
        for (RoamingBranch branch : children) {
            branch.setFather(this);
        }
    }

    /**
     * Ignores father, children, instructionIds and childInContinuity, so a parcelled or re-parsed
     * copy equals its source.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RoamingBranch)) return false;

        RoamingBranch that = (RoamingBranch) o;

        if (distFromStart != that.distFromStart) return false;
        if (fatherID != that.fatherID) return false;
        if (id != that.id) return false;
        if (length != that.length) return false;
        if (level != that.level) return false;
        if (encodedAbsCurv != null ? !encodedAbsCurv.equals(that.encodedAbsCurv) : that.encodedAbsCurv != null)
            return false;
        if (encodedTrace != null ? !encodedTrace.equals(that.encodedTrace) : that.encodedTrace != null)
            return false;

        return true;
    }

    /**
     * Uses the same fields as equals, so equal branches hash alike.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + fatherID;
        result = 31 * result + level;
        result = 31 * result + distFromStart;
        result = 31 * result + length;
        result = 31 * result + (encodedTrace != null ? encodedTrace.hashCode() : 0);
        result = 31 * result + (encodedAbsCurv != null ? encodedAbsCurv.hashCode() : 0);
        return result;
    }

    /**
     * A root has no siblings, and a branch is never its own sibling; contains compares with
     * equals.
     */
    public boolean isSibling(RoamingBranch potentiellSiblingBranch) {
        if (father != null && potentiellSiblingBranch != null && father.children != null && !this.equals(potentiellSiblingBranch)){
            return father.children.contains(potentiellSiblingBranch);
        } else {
            return false;
        }
    }
}
