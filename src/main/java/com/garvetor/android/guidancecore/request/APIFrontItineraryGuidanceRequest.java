/*
 * Builds the itinerary-detail request that fetches graphic guidance for one itinerary. It fixes
 * the type-info value and the API version, installs APIFrontGuidanceParser to turn the response
 * into an APIGuidanceInstruction, and passes its HTTP client through HttpUtils gzip setup.
 */
package com.garvetor.android.guidancecore.request;

import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.guidancecore.parser.APIFrontGuidanceParser;
import com.garvetor.android.mapmatching.utils.HttpUtils;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryDetailRequest;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class APIFrontItineraryGuidanceRequest extends APIFrontItineraryDetailRequest<APIGuidanceInstruction> {

    protected static final String GRAPHICGUIDANCE = "graphicguidance";

    public APIFrontItineraryGuidanceRequest(int itineraryIndex, List<APILocation> locationSteps, APIItineraryOptions itineraryOptions)
    {
        super(itineraryIndex, 0, locationSteps, itineraryOptions);
        setResponseParser(new APIFrontGuidanceParser());
    }

    @Override
    protected String getTypeInfos() {
        return GRAPHICGUIDANCE;
    }

    @Override
    public String getVersion() {
        return ApiVersion.VERSION;
    }

    @Override
    protected HttpClient getHttpClient() {
        // The cast requires the base class to hand back a DefaultHttpClient; any other client type
        // throws ClassCastException here.
        DefaultHttpClient httpClient = (DefaultHttpClient)super.getHttpClient();
        HttpUtils.addTransparentGzipCompression(httpClient);
        return httpClient;
    }
}
