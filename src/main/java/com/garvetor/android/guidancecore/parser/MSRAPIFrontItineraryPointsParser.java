/*
 * Decodes an itinerary trace from a response's "content" array. The element at
 * jsonArrayItitraceIndex is the encoded polyline and the next is its zoom level ranges; an
 * optional element two past the index holds distances at coordinates. These strings go to
 * PolylineDecoder, which builds the APIItineraryPoint list. A response without "content" is raised
 * as an APIFrontException from its "error" object.
 */
package com.garvetor.android.guidancecore.parser;

import com.garvetor.android.polylinedecoding.business.PolylineDecoder;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryPointsParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSRAPIFrontItineraryPointsParser extends APIFrontItineraryPointsParser {

    protected static final String CONTENT = "content";
    protected static final String ERROR = "error";

    /**
     * Position of the encoded trace; the level and distance strings are read at fixed offsets
     * after it.
     */
    protected int jsonArrayItitraceIndex;

	private static final int JSON_ITI_LEVEL_INDEX = 1;
	private static final int JSON_ITI_DISTATCOORD_INDEX = 2;
	
    public MSRAPIFrontItineraryPointsParser(int jsonArrayItitraceIndex) {
        this.jsonArrayItitraceIndex = jsonArrayItitraceIndex;
    }

    /**
     * The index stays 0 here, so the trace is read at 0, levels at 1 and distances at 2.
     */
    public MSRAPIFrontItineraryPointsParser() {

    }

    @Override
    protected List<APIItineraryPoint> handleResponseJSONObject(Object inJsonObject) throws Exception {
        // Check if we have a JSONObject
        if (!(inJsonObject instanceof JSONObject)) {
            throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
        }

        // Otherwise, test if the server sends an error
        String lcItitraceString = null;
        String lcZoomLevelRangesString = null;
        JSONObject error;
        if (inJsonObject != null) {
            if (!((JSONObject) inJsonObject).has(CONTENT)) {
                error = (JSONObject) ((JSONObject) inJsonObject).get(ERROR);
                int code = error.getInt("code");
                String message = error.getString("message");
                throw new APIFrontException(code, message);
            } else {
                // Read the encoded itinerary trace and its zoom level ranges from the content array
                JSONArray lcJsonArray = ((JSONObject) inJsonObject).getJSONArray(CONTENT);
                // getString throws when the index is out of range, so the trace and level strings
                // are required.
                lcItitraceString = lcJsonArray.getString(jsonArrayItitraceIndex);
                lcZoomLevelRangesString = lcJsonArray.getString(jsonArrayItitraceIndex + JSON_ITI_LEVEL_INDEX);
            }

        }


		String lcDistAtCoordString = null;
		try {
			JSONArray lcJsonArray = ((JSONObject) inJsonObject).getJSONArray(CONTENT);
			// Example: with index 4 the distances sit at position 6, read only if the array length
			// is at least 7. Otherwise the value stays null and the decoder receives null.
			if (lcJsonArray.length() >= jsonArrayItitraceIndex + JSON_ITI_DISTATCOORD_INDEX + 1 ) {
				lcDistAtCoordString = lcJsonArray.getString(jsonArrayItitraceIndex + JSON_ITI_DISTATCOORD_INDEX);
			}			
		} catch (Exception e) {
			// Any failure while reading the distance string is reported as code -1.
			throw new APIFrontException(-1, "Invalid absciss curviligne");
		}
		
        List<APIItineraryPoint> lcPoints = new ArrayList<APIItineraryPoint>();
        // With no trace string the result stays an empty list.
        if (lcItitraceString != null) {
            lcItitraceString =  removePolylineEncodedersion(lcItitraceString);
            PolylineDecoder polylineDecoder = new PolylineDecoder();
			lcPoints = polylineDecoder.parsePolylineAndItsAbscicesCurviligne(lcItitraceString, lcZoomLevelRangesString, lcDistAtCoordString);
        }

        return lcPoints;
    }

    /**
     * Drops the first two characters before decoding: "ab_xyz" becomes "_xyz", while a string
     * shorter than 2 such as "a" is returned unchanged.
     */
    protected String removePolylineEncodedersion(String lcItitraceString) {
        return lcItitraceString.length() >= 2 ? lcItitraceString.substring(2) : lcItitraceString;
    }
}
