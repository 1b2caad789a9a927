/*
 * Builds the itinerary-detail request for traffic events along one itinerary, parsed by
 * APIFrontTrafficEventParser into a list of PrioritizedInformationInstruction. Besides the base
 * URL arguments it sends startAbscissa, which is the distance already traveled rounded down to a
 * whole number. Like the guidance request, it passes its DefaultHttpClient through HttpUtils gzip
 * setup.
 */
package com.garvetor.android.guidancecore.request;

import com.garvetor.android.guidancecore.parser.APIFrontTrafficEventParser;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.utils.HttpUtils;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryDetailRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class APIFrontItineraryTrafficEventRequest extends APIFrontItineraryDetailRequest<List<PrioritizedInformationInstruction>>
{
    protected static final String TYPE_INFO = "trafficeventguidance";

    /**
     * Given once at construction, so every call to getURLArguments sends the same value; a new
     * position needs a new request.
     */
    private final double distanceTraveled;
    private static final long START_ABSCISSA_FORCED_TO_ZERO = 0L;
    private static final String START_ABSCISSA = "startAbscissa";

    public APIFrontItineraryTrafficEventRequest(int itineraryIndex, List<APILocation> locationSteps, APIItineraryOptions itineraryOptions, double distanceTraveled) {
        super(itineraryIndex, 0, locationSteps, itineraryOptions);
        this.distanceTraveled = distanceTraveled;
        setResponseParser(new APIFrontTrafficEventParser());
    }

    @Override
    protected String getTypeInfos() {
        return TYPE_INFO;
    }

    @Override
    public String getVersion() {
        return ApiVersion.VERSION;
    }

    @Override
    public Map<String, List<String>> getURLArguments() {

        // Copies the parent arguments into a new map, so adding startAbscissa leaves the map
        // returned by super untouched. The put replaces any startAbscissa the parent already set.
        Map<String, List<String>> arguments = new HashMap<String, List<String>>(super.getURLArguments());

        List<String> startDpayedListSingleValue = new ArrayList<String>();
        final String startDpayedSingleValue =
                String.valueOf((int)Math.floor(distanceTraveled));
        startDpayedListSingleValue.add(startDpayedSingleValue);
        arguments.put(START_ABSCISSA,startDpayedListSingleValue);

        return arguments;
    }

    @Override
    protected HttpClient getHttpClient() {
        DefaultHttpClient httpClient = (DefaultHttpClient) super.getHttpClient();
        HttpUtils.addTransparentGzipCompression(httpClient);
        return httpClient;
    }
}
