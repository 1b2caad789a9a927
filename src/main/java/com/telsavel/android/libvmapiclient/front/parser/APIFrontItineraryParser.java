/*
 * Builds the single itinerary that an itinerary list answer holds, making it of the class the
 * caller gives. The first four content elements are read as the totals, and the trace is handed to
 * an APIFrontItineraryPointsParser set at index 4. That parser reads the same JSON again on its
 * own. The result is always a list with exactly one itinerary in it.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.business.APIItinerary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads an itinerary answer: content is [total distance, driving distance, traffic time, toll
 * cost, trace...], the trace read by {@link #itineraryPointsParser}.
 */
public class APIFrontItineraryParser<T extends APIItinerary> extends APIRestResponseParser<List<T>>
{
    /**
     * The trace follows the four totals at indexes 0 to 3, so it starts at index 4.
     */
    private static final int ITITRACE_INDEX = 4;

    protected APIFrontItineraryPointsParser itineraryPointsParser;

    private final Class<T> itineraryClass;

    /**
     * @param polylineLevelCount the number of zoom levels of the traces.
     */
    public APIFrontItineraryParser(int polylineLevelCount, Class<T> itineraryClass)
    {
        this.itineraryClass = itineraryClass;
        // The points parser is made once here and used again for every answer this parser reads.
        itineraryPointsParser = new APIFrontItineraryPointsParser(ITITRACE_INDEX);
    }

    @Override
    protected List<T> handleResponseJSONObject(Object json) throws Exception
    {
        JSONArray content = (JSONArray) getFrontContent(json);
        // newInstance needs the itinerary class to have an accessible no-argument constructor, and
        // it throws when the class has none.
        T itinerary = itineraryClass.newInstance();
        // getDouble throws when an element is missing or is not a number, so a short content array
        // fails the whole parse.
        itinerary.setTotalDistance(content.getDouble(0));
        itinerary.setDrivingDistance(content.getDouble(1));
        itinerary.setTrafficTime(content.getDouble(2));
        itinerary.setTollCost(content.getDouble(3));
        // The points parser is given the raw json rather than content, because it gets the content
        // array itself in the same way.
        itinerary.setItineraryPoints(itineraryPointsParser.handleResponseJSONObject(json));
        List<T> itineraries = new ArrayList<T>();
        itineraries.add(itinerary);
        return itineraries;
    }
}
