/*
 * Wraps an information instruction with the list of road names taken from the "names" array of its
 * JSON object, and carries that list through Android parcels. Both constructors let the parent
 * fill its own fields first and then build a fresh list. writeToParcel writes the parent's data
 * and then the list, which is the order the parcel constructor reads them back in.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadNameInstruction extends InformationInstruction implements Parcelable
{
    private java.util.List<String> roadNames;

    public static Creator<RoadNameInstruction> CREATOR = new Creator<RoadNameInstruction>()
    {
        @Override
        public RoadNameInstruction createFromParcel( Parcel source )
        {
            return new RoadNameInstruction( source );
        }

        @Override
        public RoadNameInstruction[] newArray( int size )
        {
            return new RoadNameInstruction[size];
        }
    };


    public RoadNameInstruction( JSONObject object ) throws JSONException
    {
        super( object );
        // getJSONArray throws JSONException when "names" is absent or is not an array, so a
        // missing key fails construction instead of giving an empty list.
        JSONArray roadNamesArrays = object.getJSONArray( "names" );
        roadNames = new ArrayList<String>();
        for( int i = 0; i < roadNamesArrays.length(); i++ )
            roadNames.add( roadNamesArrays.getString( i ) );
    }

    public RoadNameInstruction( android.os.Parcel in )
    {
        super( in );
        roadNames = new ArrayList<String>();
        // This must stay after super(in), because writeToParcel puts the list after the parent's
        // fields and the parcel is read in that same order.
        in.readList( roadNames, String.class.getClassLoader() );
    }

    public java.util.List<String> getRoadNames()
    {
        // Returns the live list, so any change a caller makes shows up in this instruction and in
        // later parcels.
        return roadNames;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( android.os.Parcel dest, int flags )
    {
        super.writeToParcel( dest, flags );
        dest.writeList( roadNames );
    }

    @Override
    public com.garvetor.android.mapmatching.domain.instruction.StepType getStepType()
    {
        return com.garvetor.android.mapmatching.domain.instruction.StepType.RoadNameInstruction;
    }
}
