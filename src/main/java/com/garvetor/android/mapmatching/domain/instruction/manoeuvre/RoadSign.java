/*
 * Decodes a road sign from a two-slot JSON array: slot 0 holds the background color id and slot 1
 * holds an array of nested arrays, each turned into a SignElement in order.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RoadSign
{

    private static final int INDEX_BG_COLOR_ID = 0;
    private static final int INDEX_SIGN_ELEMENT = 1;
    private int bgColorId;
    private final List<SignElement> signElements = new ArrayList<SignElement>();


    public RoadSign( JSONArray array ) throws JSONException
    {
        this.bgColorId = array.getInt( INDEX_BG_COLOR_ID );
        // getInt and getJSONArray throw JSONException on a missing or mistyped slot, and one bad
        // element stops the whole sign from being built.
        JSONArray jsonArray = array.getJSONArray( INDEX_SIGN_ELEMENT );
        for( int i = 0; i < jsonArray.length(); i++ )
            signElements.add( new SignElement( jsonArray.getJSONArray( i ) ) );
    }

    public int getBgColorId()
    {
        return bgColorId;
    }

    public void setBgColorId( int bgColorId )
    {
        this.bgColorId = bgColorId;
    }

    public List<SignElement> getSignElement()
    {
        return signElements;
    }
}
