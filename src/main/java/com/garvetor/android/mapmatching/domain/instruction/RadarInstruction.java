/*
 * Radar alert instruction with a speech message. It treats the whole span from vigilance start to
 * end as the action phase, so action length, progress and traffic state all start at vigilance
 * start instead of action start. The array form reads the speech message from slot 7, and the
 * Parcel form appends it after the prioritized fields.
 */
package com.garvetor.android.mapmatching.domain.instruction;

import android.os.Parcel;

import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SpeechMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadarInstruction extends PrioritizedInformationInstruction implements Vocable {

    public RadarInstruction(JSONArray jsonArray) throws JSONException {
        // The parent constructor calls set, which dispatches to the override below, so the speech
        // message is read during this call; the field has no initializer that could reset it
        // afterwards.
        super(jsonArray);
    }

    public RadarInstruction(){
        super();
    }

    public RadarInstruction(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public RadarInstruction(Parcel in) {
        super(in);
        speechMessage = in.readParcelable(SpeechMessage.class.getClassLoader());
    }

    @Override
    public void set(JSONArray jsonArray) throws JSONException {
        super.set(jsonArray);
        // lastIndex is 7 after the base slots and priority. optJSONArray yields null when slot 7
        // is absent or not an array, and that value is passed to SpeechMessage.
        speechMessage = new SpeechMessage(jsonArray.optJSONArray(lastIndex++));

    }

    @Override
    public StepType getStepType(){
        return STEP_TYPE;
    }

    public static final StepType STEP_TYPE= StepType.RadarInstruction;
    private SpeechMessage speechMessage;

    public static final Creator<RadarInstruction> CREATOR = new Creator<RadarInstruction>() {
        @Override
        public RadarInstruction createFromParcel(Parcel in) {
            return new RadarInstruction(in);
        }

        @Override
        public RadarInstruction[] newArray(int size) {
            return new RadarInstruction[size];
        }
    };

    /**
     * When a radar is detected, alert the user immediately in the road map.
     */
    @Override
    public PrioritizedInformationState getTrafficState(final double distance) {

        // With vigilance 100, action 300 and end 450, distance 150 is ACTION here, where the
        // parent gives VIGILANCE; 460 is NONE.
        PrioritizedInformationState status = PrioritizedInformationState.NONE;

        if (distance >= getVigilanceStartDist() && distance <= getEndDist()) {
            status = PrioritizedInformationState.ACTION;
        }

        return status;
    }

    /**
     * Returns length of action phase, which is from VS to EP.
     */
    @Override
    public double getActionLength(){
        return getEndDist() - getVigilanceStartDist();
    }

    @Override
    public double getProgress(final double distance) {
        // Measured from vigilance start: vigilance 100 at distance 150 gives 50.
        return Math.abs(getVigilanceStartDist() - distance);
    }

    @Override
    public SpeechMessage getSpeechMessage() {
        return speechMessage;
    }

    @Override
    public void setSpeechMessage(SpeechMessage speechMessage) {
        this.speechMessage = speechMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, matching the Parcel constructor, which reads it after the priority.
        dest.writeParcelable(speechMessage, flags);

    }
}
