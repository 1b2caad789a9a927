/*
 * A static-only helper: each call to from builds a fresh Retrofit RestAdapter with only the
 * endpoint set, so every other builder setting stays at Retrofit's default.
 */
package com.garvetor.rest.factory;

import retrofit.RestAdapter;

/**
 * Builds the REST adapters of the APIM services: a service interface is created from the adapter
 * of its server.
 */
public final class APIMAdapterFactory {

    private APIMAdapterFactory() {
    }

    /**
     * @param endpoint the server's base url, with its scheme
     */
    public static RestAdapter from(String endpoint) {
        return new RestAdapter.Builder().setEndpoint(endpoint).build();
    }
}
