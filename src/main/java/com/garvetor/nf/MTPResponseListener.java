/*
 * Base class that callers extend to receive typed callbacks. Its error adapter, handed to Volley
 * by MTPJsonRequest, converts every VolleyError into an MTPBodyError before calling onError.
 */
package com.garvetor.nf;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

public abstract class MTPResponseListener<T> {

    private static final String TAG = "MTPResponseListener";

    private final Response.Listener<T> successListener = new Response.Listener<T>() {
        @Override public void onResponse(T pResponse) {
            onSuccess(pResponse);
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override public void onErrorResponse(VolleyError pError) {
            MTPBodyError error;
            // With no response at all, such as a timeout or no connection, the error gets code 400
            // and Volley's message.
            if (pError.networkResponse == null) {
                error = new MTPBodyError(400, pError.getMessage());
            } else {
                try {
                    // Decodes with the platform default charset. A body that is not valid JSON
                    // lands in the catch with the HTTP status, and an empty body makes Gson return
                    // null, so onError can receive null.
                    final String errorContent = new String(pError.networkResponse.data);
                    error = new Gson().fromJson(errorContent, MTPBodyError.class);
                } catch (Exception e) {
                    error = new MTPBodyError(pError.networkResponse.statusCode, "Server Error");
                }
            }
            onError(error);
        }
    };

    public abstract void onSuccess(T response);

    public abstract void onError(MTPBodyError error);

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }
}
