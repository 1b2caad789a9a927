/*
 * Retrofit interface. The void return with a Callback makes the call asynchronous, and the
 * callback receives either the folders list or the error. Both path values are inserted, encoded,
 * into the URL path.
 */
package com.garvetor.account.service;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The favorites server (Retrofit): saves an itinerary in a folder of the user; the itinerary and
 * the key go in the query (added by the request interceptor); the answer is the user's folders.
 */
public interface FavoriteService {

    @GET("/apir/2/myvm.json/private/{sig}/fav-folders/{folderId}/iti/create")
    void createNewFavIti(@Path("sig") String signature, @Path("folderId") String folderId, Callback<List<APIFolder>> callback);
}
