/*
 * Holds one community traffic event as a prioritized instruction. It can be filled from a
 * ten-element server JSON array or from a Parcel, and written back to a Parcel so it can pass
 * between Android components. The JSON constructor reads elements by fixed position and turns any
 * failure into a JsonParseException. The Parcel constructor and writeToParcel must keep the same
 * field order after the superclass part, because Parcel values are read back purely by position.
 */
package com.garvetor.community.model.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonParseException;
import com.garvetor.community.model.enums.EventType;

import domain.PrioritizedInformationInstruction;

/**
 * Represents a prioritized information instruction
 */
public class CommunityInstruction extends PrioritizedInformationInstruction {

    protected Integer                                    bearing;
    protected Integer                                    speedLimit;
    /**
     * A primitive long, unlike the other numeric fields; setPoiId widens its Integer argument into
     * it.
     */
    protected long                                       poiId;
    protected Integer                                    minutesSinceLastUpdate;
    protected String                                     lastUpdateUserName;
    protected Integer                                    actionLength;
    protected EventType                                  eventType;

    /**
     * Android looks this field up by name to rebuild instances from a Parcel; createFromParcel
     * delegates to the Parcel constructor and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<CommunityInstruction> CREATOR = new Parcelable.Creator<CommunityInstruction>() {
        @Override
        public CommunityInstruction createFromParcel(final Parcel source) {
            return new CommunityInstruction(source);
        }

        @Override
        public CommunityInstruction[] newArray(final int size) {
            return new CommunityInstruction[size];
        }
    };

    public CommunityInstruction() {

    }

    /**
     * The superclass reads its own data first, then the fields come back in exactly the order
     * writeToParcel writes them; the event type travels as its integer id and is mapped back
     * through EventType.fromId.
     */
    public CommunityInstruction(final Parcel in) {
        super(in);
        this.bearing = in.readInt();
        this.speedLimit = in.readInt();
        this.poiId = in.readLong();
        this.minutesSinceLastUpdate = in.readInt();
        this.lastUpdateUserName = in.readString();
        this.actionLength = in.readInt();
        this.eventType = EventType.fromId(in.readInt());
    }

    /**
     * Expects a positional layout: 0 event type id, 1 latitude, 2 longitude, 3 bearing, 4 speed
     * limit, 5 POI id, 6 minutes since last update, 7 user name, 8 action length, 9 priority. For
     * example, element 8 equal to 200 becomes actionLength 200, which getLength later returns as
     * 200.0. Extra elements past index 9 are ignored.
     */
    public CommunityInstruction(JsonArray serverTrafficEventInstruction) throws JsonParseException {
        try {
            eventType = EventType.fromId(serverTrafficEventInstruction.get(0).getAsInt());
            setLatitude(serverTrafficEventInstruction.get(1).getAsDouble());
            setLongitude(serverTrafficEventInstruction.get(2).getAsDouble());
            setBearing(serverTrafficEventInstruction.get(3).getAsInt());
            setSpeedLimit(serverTrafficEventInstruction.get(4).getAsInt());
            setPoiId(serverTrafficEventInstruction.get(5).getAsInt());
            setMinutesSinceLastUpdate(serverTrafficEventInstruction.get(6).getAsInt());
            setLastUpdateUserName(serverTrafficEventInstruction.get(7).getAsString());
            actionLength = serverTrafficEventInstruction.get(8).getAsInt();
            setPriority(serverTrafficEventInstruction.get(9).getAsInt());
        } catch (Exception e) {
            // Number and JSON parse errors are rethrown. Anything else, such as a short array
            // or a non-primitive element, is printed and then rethrown as well, so no partly
            // built object is returned.
            if (e instanceof NumberFormatException || e instanceof JsonParseException) {
                throw new JsonParseException("Malformed Json", e);
            } else {
                e.printStackTrace();
                throw new JsonParseException("Malformed Json", e);
            }
        }
    }

    public EventType getEventType() {
        return eventType;
    }

    public Integer getBearing() {
        return bearing;
    }
    
    /**
     * Reports the server's action length as this instruction's length, with the Integer unboxed
     * and widened to double.
     */
    @Override
    public double getLength() {
        return actionLength;
    }
    
    public void setBearing(final Integer bearing) {
        this.bearing = bearing;
    }

    public Integer getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(final Integer speedLimit) {
        this.speedLimit = speedLimit;
    }

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(final Integer poiId) {
        this.poiId = poiId;
    }

    public Integer getMinutesSinceLastUpdate() {
        return minutesSinceLastUpdate;
    }

    public void setMinutesSinceLastUpdate(final Integer minutesSinceLastUpdate) {
        this.minutesSinceLastUpdate = minutesSinceLastUpdate;
    }

    public String getLastUpdateUserName() {
        return lastUpdateUserName;
    }

    public void setLastUpdateUserName(String lastUpdateUserName) {
        this.lastUpdateUserName = lastUpdateUserName;
    }

    public Integer getActionLength() {
        return actionLength;
    }

    public void setActionLength(final Integer actionLength) {
        this.actionLength = actionLength;
    }

    /**
     * Superclass data goes first so that super(in) in the Parcel constructor reads it back before
     * these fields. Bearing, speedLimit, minutesSinceLastUpdate and actionLength are unboxed to
     * int here.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(bearing);
        dest.writeInt(speedLimit);
        dest.writeLong(poiId);
        dest.writeInt(minutesSinceLastUpdate);
        dest.writeString(lastUpdateUserName);
        dest.writeInt(actionLength);
        // Only the event type's integer id is written; the Parcel constructor maps it back with
        // EventType.fromId.
        dest.writeInt(eventType.getType());
    }
}
