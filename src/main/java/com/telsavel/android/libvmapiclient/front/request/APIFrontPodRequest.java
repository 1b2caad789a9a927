/*
 * Asks for the points of interest inside a box at a zoom level. getURLArguments sends the box as
 * four coordinates separated by colons, the zoom and the type bits as a decimal number, on top of
 * the front base arguments. The answer goes to an APIFrontPodParser, whose provider makes one
 * object for each point's type.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libvmapiclient.business.APIPod;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;

import java.util.List;
import java.util.Map;

/**
 * Asks for the points of interest (of the types set in the podType bits) in a map area at a zoom
 * level.
 */
public class APIFrontPodRequest<T extends APIPod> extends APIFrontRequest<List<T>>
{
    private final GeoPoint topLeft;
    private final GeoPoint bottomRight;
    private final int zoomLevel;
    private final int podType;

    public APIFrontPodRequest(APIFrontPodParser.APIFrontPodParserPodProvider<T> provider, GeoPoint topLeft, GeoPoint bottomRight,
            int zoomLevel, int podType)
    {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
        this.zoomLevel = zoomLevel;
        this.podType = podType;
        setResponseParser(new APIFrontPodParser<T>(provider));
    }

    @Override
    public String getURLSpecificPart()
    {
        return "pod/find.json";
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        Map<String, List<String>> arguments = super.getURLArguments();
        // The box is longitude then latitude for the top-left corner, then the same for the
        // bottom-right one. Corners at (lon 1.0, lat 5.0) and (lon 3.0, lat 2.0) give
        // "1.0:5.0:3.0:2.0".
        putArgument(arguments, "box", topLeft.getLongitude() + ":" + topLeft.getLatitude() + ":" + bottomRight.getLongitude() + ":"
                + bottomRight.getLatitude());
        putArgument(arguments, "zoom", String.valueOf(zoomLevel));
        // The type bits are sent as one decimal number, for example 5 for bits 0 and 2.
        putArgument(arguments, "types", String.valueOf(podType));
        return arguments;
    }
}
