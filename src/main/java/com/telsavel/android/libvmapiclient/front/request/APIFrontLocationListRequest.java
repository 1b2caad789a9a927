/*
 * Geocodes an address text into the places it may mean. The constructor stores the query and
 * installs a parser that makes places of the given class. getURLArguments adds the query, the
 * server language and an optional favoured country to the front base arguments. The parser reads
 * the second content element as the list of places and fills one location for each of them. It
 * ignores the count at index 0 and gives an empty list when there are no places.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.garvetor.search.enums.MTPLocationType;
import com.garvetor.search.utils.RequestUtils;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Geocodes an address into the places it may mean. The answer's content is
 * [count, [[id, type, lon, lat, zoom, address, city, country, ambiguity, zip], ...]].
 */
public class APIFrontLocationListRequest<T extends APILocation> extends APIFrontRequest<List<T>>
{
    private final String address;
    private final String favCountry;

    /**
     * @param favCountry the country whose places come first, or null.
     * @param locationClass the class of the places made from the answer.
     */
    public APIFrontLocationListRequest(String address, String favCountry, Class<T> locationClass)
    {
        this.address = address;
        this.favCountry = favCountry;
        // The parser needs the location class to make each place.
        setResponseParser(new LocationListParser<T>(locationClass));
    }

    @Override
    public String getURLSpecificPart()
    {
        return "search/geocoding.json";
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        Map<String, List<String>> arguments = super.getURLArguments();
        putArgument(arguments, "query", address);
        putArgument(arguments, "lang", RequestUtils.getServerLanguage());
        if (favCountry != null) putArgument(arguments, "favCountry", favCountry);
        return arguments;
    }

    private static class LocationListParser<T extends APILocation> extends APIRestResponseParser<List<T>>
    {
        private final Class<T> locationClass;

        LocationListParser(Class<T> locationClass)
        {
            this.locationClass = locationClass;
        }

        @Override
        protected List<T> handleResponseJSONObject(Object json) throws Exception
        {
            JSONArray content = (JSONArray) getFrontContent(json);
            // An ArrayList: the app puts the list into intents as it is.
            ArrayList<T> locations = new ArrayList<T>();
            // optJSONArray gives null when the places element is absent or is not an array, and
            // the loop then returns an empty list.
            JSONArray places = content.optJSONArray(1);
            for (int i = 0; places != null && i < places.length(); i++)
            {
                JSONArray place = places.getJSONArray(i);
                // newInstance needs an accessible no-argument constructor; with APILocation's, the
                // type starts as UNKNOWN and is replaced two lines below.
                T location = locationClass.newInstance();
                // A missing id becomes null, while the text fields further down become "".
                location.setLocationId(place.optString(0, null));
                // optInt gives 0 when the type is absent, and that 0 is then passed to fromId.
                location.setLocationType(MTPLocationType.fromId(place.optInt(1)));
                // getDouble throws when a place has no position, which ends the whole parse.
                location.setLongitude(place.getDouble(2));
                location.setLatitude(place.getDouble(3));
                location.setZoomLevel(place.optInt(4));
                // The private optString turns a missing or JSON null text into "", so these
                // setters never get null from the answer.
                location.setFormattedAddress(optString(place, 5));
                location.setFormattedCity(optString(place, 6));
                location.setCountryLabel(optString(place, 7));
                location.setAmbiguityDescription(optString(place, 8));
                location.setZipcode(optString(place, 9));
                locations.add(location);
            }
            return locations;
        }

        /**
         * @return the text at index, "" when the answer has none (a town has no street).
         */
        private static String optString(JSONArray array, int index)
        {
            // isNull is true both for a JSON null and for an index past the end, so a short place
            // array also gives "".
            return array.isNull(index) ? "" : array.optString(index);
        }
    }
}
