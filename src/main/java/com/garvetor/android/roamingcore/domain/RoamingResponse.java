/*
 * Parses a roaming response from a "tree" object that holds a "branch" tree and a
 * "checkPointEltList" array of instructions, and moves it across a Parcel. The instructions are
 * parsed first, one list entry per array position, so that each branch's instructionIds can index
 * into the list. The branch tree is then parsed recursively from "branch". The expiration time
 * does not come from the JSON; it stays 0 until setExpirationTime is called. writeToParcel and the
 * Parcel constructor handle the branch, the instructions, the expiration time and then the base
 * class fields, in that order.
 */
package com.garvetor.android.roamingcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.RadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.SpeedLimitInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.RoadNameInstruction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamingResponse extends RoamingResponseAbstract implements Parcelable {
    public static Parcelable.Creator<com.garvetor.android.roamingcore.domain.RoamingResponse> CREATOR = new Parcelable.Creator<com.garvetor.android.roamingcore.domain.RoamingResponse>() {
        public com.garvetor.android.roamingcore.domain.RoamingResponse createFromParcel(Parcel source) {
            return new com.garvetor.android.roamingcore.domain.RoamingResponse(source);
        }

        public com.garvetor.android.roamingcore.domain.RoamingResponse[] newArray(int size) {
            return new com.garvetor.android.roamingcore.domain.RoamingResponse[size];
        }
    };
    /**
     * The root of the branch tree; its children hold the rest of the tree.
     */
    private RoamingBranch branch;
    /**
     * Position-aligned with checkPointEltList, so entries may be null.
     */
    private List<InformationInstruction> instructions = new ArrayList<>();
    private long expirationTime;

    /**
     * The order must stay the same as in writeToParcel, and the base class fields come last.
     */
    private RoamingResponse(Parcel in) {
        branch = in.readParcelable(RoamingBranch.class.getClassLoader());
        in.readList(instructions, getClass().getClassLoader());
        expirationTime = in.readLong();
        readBaseFromParcel(in);
    }

    public RoamingResponse(JSONObject object) throws JSONException {
        // A missing "tree", "branch" or "checkPointEltList" throws JSONException and no response
        // is built.
        JSONObject jsonObject = object.getJSONObject("tree");
        JSONObject branchOject = jsonObject.getJSONObject("branch");
        JSONArray instructionObject = jsonObject.getJSONArray("checkPointEltList");
        for (int i = 0; i < instructionObject.length(); i++) {
            // Instruction types outside the four handled ones are kept as null, so that the
            // branches' checkPointIndexes still point at the right positions.
            instructions.add(parseRoamingInstruction(instructionObject.getJSONObject(i)));
        }
        // Children are built recursively inside this constructor, together with their decoded
        // points.
        branch = new RoamingBranch(branchOject);
    }

    private InformationInstruction parseRoamingInstruction(JSONObject object) throws JSONException {
        String typeString = object.getString("type");
        // Only four step types produce an instruction; any other type, including one the lookup
        // does not recognise, gives null.
        StepType type = StepType.getEnumFromAcronyme(typeString);
        return type == StepType.SpeedLimitInstruction ?
                new SpeedLimitInstruction(object) :
                type == StepType.RoadNameInstruction ?
                        new RoadNameInstruction(object) :
                        type == StepType.RadarInstruction ?
                                new RadarInstruction(object) :
                                type == StepType.TraficEventInstruction ?
                                        new TrafficEventInstruction(object) :
                                        null;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expiredTime) {
        this.expirationTime = expiredTime;
    }

    /**
     * True when the root branch's decoded points yield at least one segment; the segments are
     * computed twice per call.
     */
    public boolean isValid() {
        return branch.getSegments() != null && !branch.getSegments().isEmpty();
    }

    public RoamingBranch getBranch() {
        return branch;
    }

    public List<InformationInstruction> getInstructions() {
        return instructions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(branch, flags);
        dest.writeList(instructions);
        dest.writeLong(expirationTime);
        writeBaseToParcel(dest, flags);
    }
}
