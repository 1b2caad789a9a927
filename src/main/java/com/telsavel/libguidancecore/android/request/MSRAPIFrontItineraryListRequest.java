/*
 * A typed itinerary list request. The constructor passes the locations, options and itinerary
 * class straight to the parent, and the only change is that the parent's HTTP client is decorated
 * before use.
 */
package com.telsavel.libguidancecore.android.request;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;
import com.telsavel.libguidancecore.android.util.HttpUtils;

import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Overrides the HTTP client to support gzip compression
 */
public class MSRAPIFrontItineraryListRequest<T extends APIItinerary> extends APIFrontItineraryListRequest<T> {

    public MSRAPIFrontItineraryListRequest(List locations, APIItineraryOptions aOptions, Class<T> aItineraryClass) {
        super(locations, aOptions, aItineraryClass);
    }

    @Override
    protected HttpClient getHttpClient() {
        // Casting means the parent must return a DefaultHttpClient, or a ClassCastException is
        // thrown.
        final DefaultHttpClient httpClient = (DefaultHttpClient) super.getHttpClient();
        HttpUtils.addTransparentGzipCompression(httpClient);
        return httpClient;
    }
}
