/*
 * Turns a POD answer into points of interest whose class the caller chooses. For each item,
 * handleResponseJSONObject asks the provider for an object of the item's type, then fills it from
 * the item's positions. Missing text fields become null and a missing picto id or flag becomes 0
 * or false. A missing type, longitude or latitude throws and ends the whole parse. Items are
 * returned in answer order.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.business.APIPod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads a POD answer: content is a list of [type, databaseId, poiId, productId, pictoId, lon,
 * lat, description, hasAnnotationData]; the provider makes the object of each type.
 */
public class APIFrontPodParser<T extends APIPod> extends APIRestResponseParser<List<T>>
{
    /**
     * Makes the point of interest object for a POD type.
     */
    public interface APIFrontPodParserPodProvider<T extends APIPod>
    {
        /**
         * Called once for each answer item, before any setter, with that item's type and with this
         * parser.
         */
        T podForParserOfType(APIFrontPodParser<T> parser, int type);
    }

    private final APIFrontPodParserPodProvider<T> provider;

    public APIFrontPodParser(APIFrontPodParserPodProvider<T> provider)
    {
        this.provider = provider;
    }

    @Override
    protected List<T> handleResponseJSONObject(Object json) throws Exception
    {
        JSONArray content = (JSONArray) getFrontContent(json);
        List<T> pods = new ArrayList<T>();
        for (int i = 0; i < content.length(); i++)
        {
            JSONArray item = content.getJSONArray(i);
            // The provider decides which class holds each type; it must not return null, since
            // setters are called on the result at once.
            T pod = provider.podForParserOfType(this, item.getInt(0));
            // optString falls back to null when the element is absent, so these ids may be null.
            pod.setDatabaseId(item.optString(1, null));
            pod.setPoiId(item.optString(2, null));
            pod.setProductId(item.optString(3, null));
            // optInt gives 0 when the picto id is absent or is not a number.
            pod.setPictoId(item.optInt(4));
            // Unlike the other fields, the position uses getDouble, so an item without a longitude
            // or latitude throws.
            pod.setLongitude(item.getDouble(5));
            pod.setLatitude(item.getDouble(6));
            pod.setDescriptionTxt(item.optString(7, null));
            // optBoolean gives false when the element is absent.
            pod.setHasAnnotationData(item.optBoolean(8));
            pods.add(pod);
        }
        return pods;
    }
}
