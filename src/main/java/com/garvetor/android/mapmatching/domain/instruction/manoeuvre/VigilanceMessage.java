/*
 * Pairs a pictold number with an optional warning text, decoded from a two-slot JSON array and
 * carried through parcels as an int followed by a string. equals, hashCode and toString all cover
 * both fields, and the text may be null.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

public class VigilanceMessage implements Parcelable
{
    /**
     * Compared case-insensitively with the text slot, so the word null in any casing becomes a
     * Java null message.
     */
    private static final String NULL_AS_STRING = "null";

    private static final int INDEX_PICTOLD = 0;
    private static final int INDEX_MESSAGE = 1;
    private final int pictold;
    private String message;


    /**
     * @param array The raw data. Must not be null.
     */
    public VigilanceMessage( JSONArray array ) throws JSONException
    {
        this.pictold = array.getInt( INDEX_PICTOLD );
        // optString returns an empty string for a missing slot, so the message is then empty
        // rather than null.
        this.message = array.optString( INDEX_MESSAGE );
        if( this.message.equalsIgnoreCase( NULL_AS_STRING) )
            this.message = null;
    }


    /**
     * The Parcelable constructor.
     * 
     * @param in Parcel
     */
    public VigilanceMessage( Parcel in )
    {
        this.pictold = in.readInt();
        this.message = in.readString();
    }


    public int getPictold()
    {
        return pictold;
    }


    public String getMessage()
    {
        return message;
    }


    public String getContentDescription()
    {
        return null;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        // Writing pictold before message must match the order in which the parcel constructor
        // reads them.
        dest.writeInt( pictold );
        dest.writeString( message );
    }


    public static final Parcelable.Creator<VigilanceMessage> CREATOR =
        new Parcelable.Creator<VigilanceMessage>()
        {
            @Override
            public VigilanceMessage createFromParcel( Parcel in )
            {
                return new VigilanceMessage( in );
            }


            @Override
            public VigilanceMessage[] newArray( int size )
            {
                return new VigilanceMessage[ size ];
            }
        };


    @Override
    public String toString()
    {
        return "VigilanceMessage [pictold=" + pictold + ", message=" + message + "]";
    }


    @Override
    public boolean equals( Object o )
    {
        if( this == o )
            return true;
        if( o == null || getClass() != o.getClass() )
            return false;

        VigilanceMessage that = ( VigilanceMessage ) o;

        if( pictold != that.pictold )
            return false;
        if( message != null ? !message.equals( that.message ) : that.message != null )
            return false;

        return true;
    }


    @Override
    public int hashCode()
    {
        // A null message adds 0, so pictold 5 with no message gives 31 * 5 + 0 = 155.
        int result = pictold;
        result = 31 * result + ( message != null ? message.hashCode() : 0 );
        return result;
    }
}
