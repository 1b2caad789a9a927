/*
 * Decodes one element of a road sign from a positional JSON array of seven slots: text, pictold,
 * text style, text color id, background color id, column and row. The no-argument constructor
 * leaves text null and every number at zero.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class SignElement
{

    private static final int INDEX_TEXT = 0;
    private static final int INDEX_PICT_OLD = 1;
    private static final int INDEX_TEXT_STYLE = 2;
    private static final int INDEX_TEXT_COLOR_ID = 3;
    private static final int INDEX_BG_COLOR_ID = 4;
    private static final int INDEX_COL = 5;
    private static final int INDEX_ROW = 6;

    private String text;
    private int pictold;
    private int textSyle;
    private int textColorId;
    private int bgColorId;
    private int col;
    private int row;


    public SignElement( JSONArray array ) throws JSONException
    {
        // Only the text slot uses optString, so a missing text gives an empty string instead of
        // failing. Every other slot uses getInt and throws JSONException when it is absent or
        // cannot be read as an int.
        this.text = array.optString( INDEX_TEXT );
        this.pictold = array.getInt( INDEX_PICT_OLD );
        this.textSyle = array.getInt( INDEX_TEXT_STYLE );
        this.textColorId = array.getInt( INDEX_TEXT_COLOR_ID );
        this.bgColorId = array.getInt( INDEX_BG_COLOR_ID );
        this.col = array.getInt( INDEX_COL );
        this.row = array.getInt( INDEX_ROW );
    }

    public SignElement()
    {

    }

    public String getText()
    {
        return text;
    }

    public int getPictold()
    {
        return pictold;
    }

    public int getTextSyle()
    {
        return textSyle;
    }

    public int getTextColorId()
    {
        return textColorId;
    }

    public int getBgColorId()
    {
        return bgColorId;
    }

    public int getCol()
    {
        return col;
    }

    public int getRow()
    {
        return row;
    }
}
