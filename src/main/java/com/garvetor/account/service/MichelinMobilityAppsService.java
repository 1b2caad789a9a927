/*
 * Retrofit interface whose Observable emits the whole parsed list as a single item, or an error
 * when the request or the parsing fails.
 */
package com.garvetor.account.service;

import com.garvetor.account.model.mobility.MichelinMobilityAppRaw;

import java.util.List;

import retrofit.http.GET;
import rx.Observable;

/**
 * The static server's list of the mobility apps (Retrofit), beside their icons.
 */
public interface MichelinMobilityAppsService {

    @GET("/static/apps/android/apps.json")
    Observable<List<MichelinMobilityAppRaw>> get();
}
