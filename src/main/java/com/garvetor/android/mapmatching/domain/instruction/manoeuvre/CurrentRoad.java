/*
 * Parses a two-element JSON array into a starting distance at index 0 and a sign element built
 * from the nested array at index 1.
 */
package com.garvetor.android.mapmatching.domain.instruction.manoeuvre;

import org.json.JSONArray;
import org.json.JSONException;

public class CurrentRoad {

    private static final int INDEX_START_DIST = 0;
    private static final int INDEX_SIGN_ELEMENT = 1;
    private double startDist;
    /**
     * This default keeps getSignElement non-null when the no-argument constructor is used.
     */
    private SignElement signElement = new SignElement();

    public CurrentRoad() {
    }

    public CurrentRoad(JSONArray array) throws JSONException {
        this();
        startDist = array.getDouble(INDEX_START_DIST);
        signElement = new SignElement(array.getJSONArray(INDEX_SIGN_ELEMENT));
    }

    public double getStartDist() {
        return startDist;
    }

    public SignElement getSignElement() {
        return signElement;
    }

}
