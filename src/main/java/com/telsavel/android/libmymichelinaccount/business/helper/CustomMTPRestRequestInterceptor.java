/*
 * A Retrofit RequestInterceptor that appends query parameters to every request it intercepts:
 * first the authKey given at construction (when it is not null), then each entry of the map last
 * passed to setQueryParams.
 */
package com.telsavel.android.libmymichelinaccount.business.helper;

import java.util.HashMap;
import java.util.Map;

import retrofit.RequestInterceptor;

/**
 * Adds the authKey and the request's own query parameters to every Retrofit request.
 */
public class CustomMTPRestRequestInterceptor implements RequestInterceptor {

    private final String authKey;
    /**
     * Starts empty, so without setQueryParams only authKey is added. The map given is held by
     * reference, so later changes to it show up in later requests.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    public CustomMTPRestRequestInterceptor(final String authKey) {
        this.authKey = authKey;
    }

    public void setQueryParams(final Map<String, String> queryParams) {
        // Must not be null, because intercept iterates over it on every request.
        this.queryParams = queryParams;
    }

    @Override
    public void intercept(final RequestFacade request) {
        if (authKey != null) {
            request.addQueryParam("authKey", authKey);
        }
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            request.addQueryParam(param.getKey(), param.getValue());
        }
    }
}
