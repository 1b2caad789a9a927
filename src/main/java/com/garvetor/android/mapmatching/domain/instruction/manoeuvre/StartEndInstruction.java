/*
 * Step instruction that adds an end time and a spoken message to the fields of StepInstruction.
 * set reads the parent's slots first, then reads the next two slots at lastIndex and increments it
 * after each one. The parcel constructor and writeToParcel use the same parent-first order.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.StepType;

import org.json.JSONArray;
import org.json.JSONException;

public class StartEndInstruction extends StepInstruction
{
    public static final StepType STEP_TYPE = StepType.StartEndInstruction;
    private int endTime;
    private SpeechMessage speechMessage;

    public static final Parcelable.Creator<StartEndInstruction> CREATOR = new Parcelable.Creator<StartEndInstruction>()
    {
        @Override
        public StartEndInstruction createFromParcel( Parcel in )
        {
            return new StartEndInstruction( in );
        }

        @Override
        public StartEndInstruction[] newArray( int size )
        {
            return new StartEndInstruction[size];
        }
    };


    /**
     * Instantiate a new StartEndInstruction from JSon data.
     *
     * @param array Start end instruction JSon data.
     * @throws JSONException Deserialize problem in JSon data.
     */
    public StartEndInstruction( JSONArray array ) throws JSONException
    {
        // Relies on set rather than a parent JSON constructor, so the parent's fields are filled
        // through super.set inside it.
        this.set( array );
    }


    public StartEndInstruction()
    {

    }


    /**
     * StartEndInstruction constructor for parcelable mechanism.
     *
     * @param in Parcel object containing items of start end instruction object.
     */
    public StartEndInstruction( Parcel in )
    {
        super( in );
        this.endTime = in.readInt();
        // Yields null when a null message was written, which setSpeechMessage allows.
        this.speechMessage = in.readParcelable( SpeechMessage.class.getClassLoader() );
    }


    @Override
    public StepType getStepType()
    {
        return STEP_TYPE;
    }


    @Override
    public void set( JSONArray array ) throws JSONException
    {
        super.set( array );
        this.endTime = array.getInt( this.lastIndex++ );
        // optJSONArray gives null when the slot is absent or is not an array. SpeechMessage then
        // keeps null text, so speechMessage is never null after set, and lastIndex still moves
        // past the slot.
        JSONArray speechArray = array.optJSONArray( this.lastIndex++ );
        this.speechMessage = new SpeechMessage( speechArray );
    }


    public int getEndTime()
    {
        return endTime;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        super.writeToParcel( dest, flags );
        dest.writeInt( this.endTime );
        dest.writeParcelable( this.speechMessage, flags );
    }


    public SpeechMessage getSpeechMessage()
    {
        return this.speechMessage;
    }


    public void setSpeechMessage( SpeechMessage speechMessage )
    {
        this.speechMessage = speechMessage;
    }

    public void setEndTime( int endTime )
    {
        this.endTime = endTime;
    }
}
