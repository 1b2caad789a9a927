/*
 * Decodes a geocoding answer that arrives as positional JSON arrays rather than named fields. Gson
 * fills the raw content array, and getGeocodingContent walks it by index: slot 0 holds the result
 * count and slot 1 a list of location arrays, each turned into an MTPLocation by getLocation. Null
 * slots are skipped, so the matching values keep their defaults.
 */
package com.garvetor.search.business;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.annotations.SerializedName;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.enums.MTPLocationType;

import java.util.ArrayList;
import java.util.List;

public class GeocodingResponse
{
    /**
     * The tag used in log.
     */
    private static final String TAG = "GeocodingResponse";

    @SerializedName("content")
    private JsonArray contents;

    public JsonArray getContents()
    {
        return contents;
    }

    public GeocodingContent getGeocodingContent()
    {
        MLog.d(TAG, "Get the content of the response");
        // A response with no content array yields null rather than an empty GeocodingContent.
        if (contents == null) return null;

        List<MTPLocation> listLocations = new ArrayList<MTPLocation>();
        GeocodingContent geocodingContent = new GeocodingContent();
        if (isJsonElementAvailable(contents.get(GeocodingContentIndex.NB_RESULT)))
        {
            int nbResult = contents.get(GeocodingContentIndex.NB_RESULT).getAsInt();
            geocodingContent.setNbResult(nbResult);
        }

        // Locations are only set when slot 1 is present; otherwise getLocations returns null, not
        // an empty list.
        if (isJsonElementAvailable(contents.get(GeocodingContentIndex.LOCATION)))
        {
            JsonArray locationJson = contents.get(GeocodingContentIndex.LOCATION).getAsJsonArray();
            for (int cpt = 0; cpt < locationJson.size(); cpt++)
            {
                listLocations.add(getLocation(locationJson.get(cpt).getAsJsonArray()));
            }
            geocodingContent.setLocations(listLocations);
        }

        return geocodingContent;
    }

    /**
     * Reads each field by its fixed position in LocationIndex; longitude sits at 2, before
     * latitude at 3. The type slot is an int converted with MTPLocationType.fromId.
     */
    private MTPLocation getLocation(JsonArray jsonArray)
    {
        MLog.d(TAG, "Get the location from the json array");
        MTPLocation mtpLocation = new MTPLocation();
        // Padding first makes every index up to ZIPCODE readable, so a short array leaves the
        // trailing fields unset instead of failing on a missing index.
        jsonArray = padLocationArray(jsonArray);
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.LOCATION_ID))) mtpLocation.setLocationId(jsonArray.get(
                LocationIndex.LOCATION_ID).getAsString());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.LOCATION_TYPE))) mtpLocation.setLocationType(MTPLocationType.fromId(jsonArray.get(
                LocationIndex.LOCATION_TYPE).getAsInt()));
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.LATITUDE))) mtpLocation.setLatitude(jsonArray.get(LocationIndex.LATITUDE).getAsDouble());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.LONGITUDE)))
            mtpLocation.setLongitude(jsonArray.get(LocationIndex.LONGITUDE).getAsDouble());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.ZOOM_LEVEL)))
            mtpLocation.setZoomLevel(jsonArray.get(LocationIndex.ZOOM_LEVEL).getAsInt());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.FORMATTED_ADDRESS))) mtpLocation.setFormattedAddress(jsonArray.get(
                LocationIndex.FORMATTED_ADDRESS).getAsString());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.FORMATTED_CITY))) mtpLocation.setFormattedCity(jsonArray.get(LocationIndex.FORMATTED_CITY).getAsString());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.COUNTRY_LABEL))) mtpLocation.setCountryLabel(jsonArray.get(LocationIndex.COUNTRY_LABEL).getAsString());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.AMBIGUITY_DESC)))
            mtpLocation.setAmbiguityDescription(jsonArray.get(LocationIndex.AMBIGUITY_DESC).getAsString());
        if (isJsonElementAvailable(jsonArray.get(LocationIndex.ZIPCODE))) mtpLocation.setZipcode(jsonArray.get(LocationIndex.ZIPCODE).getAsString());
        return mtpLocation;
    }

    /**
     * Copies the elements into a new array and appends JSON nulls until it holds at least ten
     * entries; for example a six-entry array gets four nulls at indices 6 to 9, while a longer
     * array is copied unchanged. The caller's array is left as it was.
     */
    private JsonArray padLocationArray(JsonArray jsonArray)
    {
        JsonArray padded = new JsonArray();
        for (int cpt = 0; cpt < jsonArray.size(); cpt++) padded.add(jsonArray.get(cpt));
        while (padded.size() <= LocationIndex.ZIPCODE) padded.add(JsonNull.INSTANCE);
        return padded;
    }

    /**
     * Treats both a Java null and a JSON null as absent.
     */
    private boolean isJsonElementAvailable(JsonElement jsonElement)
    {
        MLog.d(TAG, "Check if the jsonElement is available");
        return (jsonElement != null) && (!jsonElement.isJsonNull());
    }

    static class GeocodingContentIndex
    {
        static final int NB_RESULT = 0;
        static final int LOCATION = 1;
    }

    /**
     * Positions of the fields inside one location array; ZIPCODE is the highest and sets the
     * padded length.
     */
    static class LocationIndex
    {
        static final int LOCATION_ID = 0;
        static final int LOCATION_TYPE = 1;
        static final int LONGITUDE = 2;
        static final int LATITUDE = 3;
        static final int ZOOM_LEVEL = 4;
        static final int FORMATTED_ADDRESS = 5;
        static final int FORMATTED_CITY = 6;
        static final int COUNTRY_LABEL = 7;
        static final int AMBIGUITY_DESC = 8;
        static final int ZIPCODE = 9;
    }
}
