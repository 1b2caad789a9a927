/*
 * Is the base of requests for details about one itinerary. getURLArguments puts the same steps and
 * options arguments as the list request, then the kind and version of detail, the itinerary index
 * and the start index. Subclasses supply the kind through getTypeInfos and may change the version.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.List;
import java.util.Map;

/**
 * Asks for a kind of detail ({@link #getTypeInfos()}) of one of the itineraries through the given
 * steps: guidance, traffic events along it...
 */
public abstract class APIFrontItineraryDetailRequest<T> extends APIFrontRequest<T>
{
    private final int itineraryIndex;
    private final int startIndex;
    private final List<APILocation> steps;
    private final APIItineraryOptions options;

    /**
     * The steps and options are kept as given, not copied, so changes made to them before the
     * arguments are built are sent.
     */
    public APIFrontItineraryDetailRequest(int itineraryIndex, int startIndex, List<APILocation> steps, APIItineraryOptions options)
    {
        this.itineraryIndex = itineraryIndex;
        this.startIndex = startIndex;
        this.steps = steps;
        this.options = options;
    }

    /**
     * @return the kind of detail asked for.
     */
    protected abstract String getTypeInfos();

    /**
     * @return the version of the detail's form.
     */
    public String getVersion()
    {
        // Subclasses override this to ask for another form of their detail.
        return "1";
    }

    @Override
    public String getURLSpecificPart()
    {
        return "itinerary/detail.json";
    }

    @Override
    public Map<String, List<String>> getURLArguments()
    {
        Map<String, List<String>> arguments = super.getURLArguments();
        // Uses the list request's helper, so steps and options are written the same way for both
        // requests.
        APIFrontItineraryListRequest.putItineraryArguments(arguments, steps, options);
        putArgument(arguments, "typeInfos", getTypeInfos());
        putArgument(arguments, "version", getVersion());
        // These are put after the options, so any option that used one of these keys would be
        // replaced.
        putArgument(arguments, "itineraryIndex", String.valueOf(itineraryIndex));
        putArgument(arguments, "startIndex", String.valueOf(startIndex));
        return arguments;
    }
}
