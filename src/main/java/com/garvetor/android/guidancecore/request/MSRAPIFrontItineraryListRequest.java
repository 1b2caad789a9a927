/*
 * Itinerary-list request for any APIItinerary subtype that differs from the base request only in
 * passing its HTTP client through HttpUtils gzip setup.
 */
package com.garvetor.android.guidancecore.request;

import com.garvetor.android.mapmatching.utils.HttpUtils;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class MSRAPIFrontItineraryListRequest<T extends APIItinerary> extends APIFrontItineraryListRequest<T>{

    public MSRAPIFrontItineraryListRequest(List locationSteps,
            APIItineraryOptions itineraryOptions, Class<T> itineraryInstancesClass) {
        super(locationSteps, itineraryOptions, itineraryInstancesClass);
    }

    @Override
    protected HttpClient getHttpClient() {
        // Assumes the parent still builds a DefaultHttpClient; otherwise the cast fails with
        // ClassCastException. locationSteps is a raw List handed on unchecked.
        DefaultHttpClient httpClient = (DefaultHttpClient)super.getHttpClient();
        HttpUtils.addTransparentGzipCompression(httpClient);
        return httpClient;
    }
}
