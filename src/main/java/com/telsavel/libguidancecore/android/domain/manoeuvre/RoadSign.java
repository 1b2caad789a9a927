/*
 * Builds a road sign from a two-slot array. Position 0 holds a background color id, and position 1
 * holds an array whose inner arrays each become one SignElement, kept in order.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/** Panneau de Signalisation Horizontal. */
public class RoadSign {
    private static final int INDEX_BG_COLOR_ID = 0;
    private static final int INDEX_SIGN_ELEMENT = 1;
    private int bgColorId;

    private final List<SignElement> signElements = new ArrayList<SignElement>();

    /**
     * Both slots are required: getInt and getJSONArray throw JSONException if either is missing,
     * and so does any entry in the element list that is not an array.
     */
    public RoadSign(final JSONArray signElement) throws JSONException {
        this.bgColorId = signElement.getInt(INDEX_BG_COLOR_ID);

        final JSONArray jsonArray = signElement.getJSONArray(INDEX_SIGN_ELEMENT);
        for (int i = 0; i < jsonArray.length(); i++) {
            signElements.add(new SignElement(jsonArray.getJSONArray(i)));
        }
    }

    public void setBgColorId(final int bgColorId) {
        this.bgColorId = bgColorId;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    /**
     * Returns the internal list, so changes made by the caller change the sign itself.
     */
    public List<SignElement> getSignElement() {
        return signElements;
    }
}
