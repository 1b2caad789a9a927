/*
 * Synchronous Retrofit call: it blocks the calling thread, returns the parsed address, and throws
 * on a network or HTTP failure.
 */
package com.garvetor.android.geocoding.service;

import com.garvetor.android.geocoding.domain.AddressLocation;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * The reverse geocoding service: the address at a latitude and longitude.
 */
public interface ReverseGeocodingService {

    @GET("/geocoding/reverse.json")
    AddressLocation reverse(@Query("authKey") String authKey, @Query("lat") double latitude, @Query("lon") double longitude);
}
