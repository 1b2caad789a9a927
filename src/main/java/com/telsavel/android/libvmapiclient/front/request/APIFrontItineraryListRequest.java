/*
 * Asks the front server to compute itineraries through a list of steps. getURLArguments adds the
 * steps and options to the front base arguments through putItineraryArguments, which the detail
 * request also uses. The answer is read by an APIFrontItineraryParser that makes itineraries of
 * the class given.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryParser;

import java.util.List;
import java.util.Map;

/**
 * Computes the itineraries through the given steps (APILocation), with the given options.
 */
public class APIFrontItineraryListRequest<T extends APIItinerary> extends APIFrontRequest<List<T>>
{
    private final List steps;
    private final APIItineraryOptions options;

    public APIFrontItineraryListRequest(List steps, APIItineraryOptions options, Class<T> itineraryClass)
    {
        this.steps = steps;
        this.options = options;
        // The parser gets the itinerary class so it can make instances of it; it gives back a list
        // holding a single itinerary.
        setResponseParser(new APIFrontItineraryParser<T>(18, itineraryClass));
    }

    @Override
    public String getURLSpecificPart()
    {
        return "itinerary/list.json";
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        Map<String, List<String>> arguments = super.getURLArguments();
        putItineraryArguments(arguments, steps, options);
        return arguments;
    }

    /**
     * Puts the steps ("lon:lat;lon:lat...") and the options into the arguments.
     */
    static void putItineraryArguments(Map<String, List<String>> arguments, List<? extends android.location.Location> steps,
            APIItineraryOptions options)
    {
        StringBuilder value = new StringBuilder();
        for (android.location.Location step : steps)
        {
            // A separator goes before every step but the first. A step at longitude 1.5, latitude
            // 2.0 followed by one at longitude 3.5, latitude 4.0 gives "1.5:2.0;3.5:4.0".
            if (value.length() > 0) value.append(';');
            value.append(step.getLongitude()).append(':').append(step.getLatitude());
        }
        // An empty step list still sends "steps", with empty text.
        putArgument(arguments, "steps", value.toString());
        // With null options only the steps are sent.
        if (options != null) options.putURLArguments(arguments);
    }
}
