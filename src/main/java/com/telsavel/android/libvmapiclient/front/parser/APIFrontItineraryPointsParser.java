/*
 * Decodes the encoded trace of a front answer into itinerary points. handleResponseJSONObject
 * takes the encoded polyline at jsonArrayItitraceIndex and, when one follows, the zoom level text
 * just after it. Both go to a private PolylineDecoder subclass. parseItiTrace decodes a trace
 * given directly, with no zoom levels.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.garvetor.android.polylinedecoding.business.PolylineDecoder;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.util.List;

import org.json.JSONArray;

/**
 * Reads the trace of an itinerary answer: the content element at jsonArrayItitraceIndex is the
 * encoded polyline (decoded by {@link PolylineDecoder}), the next one its zoom level ranges.
 */
public class APIFrontItineraryPointsParser extends APIRestResponseParser<List<APIItineraryPoint>>
{
    /**
     * Left at 0 by the no-argument constructor, which reads the trace from the first content
     * element.
     */
    protected int jsonArrayItitraceIndex;

    public APIFrontItineraryPointsParser()
    {
    }

    public APIFrontItineraryPointsParser(int jsonArrayItitraceIndex)
    {
        this.jsonArrayItitraceIndex = jsonArrayItitraceIndex;
    }

    @Override
    protected List<APIItineraryPoint> handleResponseJSONObject(Object json) throws Exception
    {
        JSONArray content = (JSONArray) getFrontContent(json);
        // Zoom levels are read only when the content has an element after the trace. With index 4,
        // content needs at least 6 elements; with exactly 5 elements levels stays null.
        String levels = content.length() > jsonArrayItitraceIndex + 1 ? content.getString(jsonArrayItitraceIndex + 1) : null;
        // getString throws when the trace element is missing, so a trace is required while zoom
        // levels are not.
        return new Decoder().decode(content.getString(jsonArrayItitraceIndex), levels);
    }

    /**
     * @return the points of an encoded polyline.
     */
    public List<APIItineraryPoint> parseItiTrace(String encodedTrace)
    {
        // Decodes a trace string with no zoom level text, as if the answer had none.
        return new Decoder().decode(encodedTrace, null);
    }

    /**
     * A new decoder is made for each decode, so no decoder is ever shared between calls.
     */
    private static class Decoder extends PolylineDecoder
    {
        List<APIItineraryPoint> decode(String trace, String zoomLevels)
        {
            return parseItiTrace(trace, zoomLevels, 1);
        }
    }
}
