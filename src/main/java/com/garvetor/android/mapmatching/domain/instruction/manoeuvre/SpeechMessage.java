/*
 * Holds the text a voice prompt should read. The text is either built from JSON as a MessageFormat
 * pattern filled with string arguments or set directly, and it travels through parcels as that
 * single string. Equality and hash code depend only on the text, so two messages built from
 * different patterns that read the same are equal. isValidMessage reports whether there is any
 * text to read.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SpeechMessage implements Parcelable
{
    /**
     * Stays null when the JSON array is null or empty, and isValidMessage then reports the message
     * as invalid.
     */
    private String textToRead = null;

    private static final int INDEX_FORMAT = 0;
    private static final int INDEX_ARGS = 1;

    public static final Parcelable.Creator<SpeechMessage> CREATOR = new Parcelable.Creator<SpeechMessage>()
    {
        @Override
        public SpeechMessage createFromParcel( Parcel source )
        {
            return new SpeechMessage( source );
        }

        @Override
        public SpeechMessage[] newArray( int size )
        {
            return new SpeechMessage[size];
        }
    };


    public SpeechMessage()
    {
    }

    private SpeechMessage( Parcel in )
    {
        this.textToRead = in.readString();
    }

    /**
     * Build an instance from the JSONArray attribute of JSONObject
     * @param array the JSONArray with [format, [list of format arguments]]
     * @throws JSONException If an error occurs during JSONArray analysis
     */
    public SpeechMessage( JSONArray array ) throws JSONException
    {
        if( array != null && array.length() != 0 )
        {
            String format = array.optString( INDEX_FORMAT );
            List<String> args = new ArrayList<String>();
            JSONArray jsonArgs = array.optJSONArray( INDEX_ARGS );
            if( jsonArgs != null )
            {
                for( int i = 0; i < jsonArgs.length(); i++ )
                    args.add( jsonArgs.getString( i ) );
            }
            // For example, the array ["Turn {0} in {1} m", ["left", "200"]] gives "Turn left in
            // 200 m". When the argument list is missing, the pattern is formatted with no
            // arguments, so a placeholder such as {0} stays as written in the text. A malformed
            // pattern makes MessageFormat throw IllegalArgumentException.
            this.textToRead = MessageFormat.format( format, args.toArray() );
        }
    }

    public void setTextToRead( String textToRead )
    {
        this.textToRead = textToRead;
    }

    public String getTextToRead()
    {
        return textToRead;
    }

    /**
     * Verify if the message is valid or not.
     *
     * @return Return true if Message is valid, otherwise false.
     */
    public boolean isValidMessage()
    {
        return !TextUtils.isEmpty( this.textToRead );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        dest.writeString( this.textToRead );
    }

    @Override
    public boolean equals( Object o )
    {
        if( this == o )
            return true;
        if( o == null || getClass() != o.getClass() )
            return false;

        SpeechMessage that = ( SpeechMessage ) o;

        return !( textToRead != null ? !textToRead.equals( that.textToRead ) : that.textToRead != null );

    }

    @Override
    public int hashCode()
    {
        return textToRead != null ? textToRead.hashCode() : 0;
    }
}
