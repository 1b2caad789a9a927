package com.telsavel.libguidancecore.android.domain.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

/** Element de signalisation Horizontal. */
public class SignElement {
    /**
     * These are the positions of each attribute in the JSON array of one sign element. They must
     * follow the order used in the data.
     */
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

    /** Position en X de la destination (N° carrefour). */
    private int col;
    /** Position en Y de la destination (N° carrefour). */
    private int row;

    /** Empty Constructor. */
    public SignElement() {
        // Default constructor
    }

    /** Constructor.
     * 
     * @param signElement
     * @throws JSONException */
    public SignElement(final JSONArray signElement) throws JSONException {
        // Reads seven entries by position. Only the text may be missing. Every other entry must be
        // present and numeric, or JSONException is thrown.
        this.text = signElement.optString(INDEX_TEXT);
        this.pictold = signElement.getInt(INDEX_PICT_OLD);
        this.textSyle = signElement.getInt(INDEX_TEXT_STYLE);
        this.textColorId = signElement.getInt(INDEX_TEXT_COLOR_ID);
        this.bgColorId = signElement.getInt(INDEX_BG_COLOR_ID);
        this.col = signElement.getInt(INDEX_COL);
        this.row = signElement.getInt(INDEX_ROW);
    }

    /** @return le nom d'un lieu ou Destination ou nom de Zone. */
    public String getText() {
        return text;
    }

    public int getPictold() {
        return pictold;
    }

    public int getTextSyle() {
        return textSyle;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }
}
