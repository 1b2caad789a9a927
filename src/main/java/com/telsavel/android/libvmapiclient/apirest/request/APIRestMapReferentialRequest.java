/*
 * Builds the query for a map referential lookup: the view size and centre always, then either a
 * south-west/north-east box or a zoom level. The first constructor sets level mode with no box.
 * The second sets the box and stores -1 as the level, which is sent only if a corner is null. No
 * parser is set here; without one, a successful run yields null.
 */
package com.telsavel.android.libvmapiclient.apirest.request;

import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.libvmapiclient.business.APIReferential;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the REST server which map referential covers a view of the given size, either around a
 * position at a level or over a south-west/north-east box.
 */
public class APIRestMapReferentialRequest<T extends APIReferential> extends APIRestRequest<T>
{
    private final int width;
    private final int height;
    private final APIGeoPoint position;
    private final int level;
    private final APIGeoPoint southwest;
    private final APIGeoPoint northeast;

    public APIRestMapReferentialRequest(int width, int height, APIGeoPoint position, int level, int mapLayer, Class handlerClass)
    {
        this.width = width;
        this.height = height;
        this.position = position;
        this.level = level;
        this.southwest = null;
        this.northeast = null;
    }

    public APIRestMapReferentialRequest(int width, int height, APIGeoPoint position, APIGeoPoint southwest, APIGeoPoint northeast,
            int mapLayer, Class handlerClass)
    {
        this.width = width;
        this.height = height;
        this.position = position;
        this.level = -1;
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String getURLSpecificPart()
    {
        return "apir/1/mapReferential.json";
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        Map<String, List<String>> arguments = super.getURLArguments();
        put(arguments, "width", String.valueOf(width));
        put(arguments, "height", String.valueOf(height));
        // position is required: point reads it, so a null position throws a NullPointerException
        // when the URL is built.
        put(arguments, "center", point(position));
        // The box is used only when both corners are given; otherwise level is sent, for example
        // -1 from the box constructor when one corner is null.
        if (southwest != null && northeast != null)
        {
            put(arguments, "sw", point(southwest));
            put(arguments, "ne", point(northeast));
        }
        else
        {
            put(arguments, "level", String.valueOf(level));
        }
        return arguments;
    }

    private static String point(APIGeoPoint point)
    {
        // Longitude comes first: longitude 2.35 and latitude 48.85 give "2.35:48.85".
        return point.getLongitude() + ":" + point.getLatitude();
    }

    private static void put(Map<String, List<String>> arguments, String key, String value)
    {
        List<String> values = new ArrayList<String>();
        values.add(value);
        // Replaces any earlier value for the key, so each argument holds exactly one value.
        arguments.put(key, values);
    }
}
