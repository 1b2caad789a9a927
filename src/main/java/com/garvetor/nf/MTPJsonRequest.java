/*
 * Turns a Volley response body into T with Gson after removing JSONP wrappers, and treats a
 * successful HTTP reply that carries an error object as a failure. In parseNetworkResponse, the
 * bytes are decoded with the charset from the headers. A JS-prefixed callback wrapper is stripped,
 * then a plain callback wrapper. The body is then checked for an error code. If one is found,
 * Volley gets an error whose status is that code; otherwise the body is deserialised into clazz.
 * Successes reach listener.onSuccess, and failures reach the listener's error adapter given to
 * super.
 */
package com.garvetor.nf;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garvetor.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MTPJsonRequest<T> extends Request<T> {

    /**
     * Anchored at the start with find(), so a body such as "cb({...})" matches: optional spaces, a
     * word, '(' and a later ')'. A body that starts with '{' does not match.
     */
    static final String CALLBACK_REGEX = "^ *\\w+\\(.*\\)";
    /**
     * Group 1 captures the braced argument of a callback that follows a ';'. For example, "var
     * x=1;cb({\"a\":1})" gives "{\"a\":1}".
     */
    static final String JS_CALLBACK_REGEX = "^.*;\\w+\\((\\{.*\\})\\)";
    static final Pattern REGEX = Pattern.compile(CALLBACK_REGEX, Pattern.DOTALL);
    static final Pattern JS_REGEX = Pattern.compile(JS_CALLBACK_REGEX, Pattern.DOTALL);
    private static final String TAG = "MTPJsonRequest";
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final MTPResponseListener<T> listener;
    private MTPHeaders headers = new MTPHeaders();
    /**
     * getPriority converts this to Volley's Priority by constant name, so the names in
     * MTPRequestPriority must stay identical to Volley's.
     */
    private MTPRequestBuilder.MTPRequestPriority priority;
    private HashMap<String, String> postParams;

    MTPJsonRequest(String url, Class<T> clazz, final MTPHeaders headers,
            MTPResponseListener<T> listener, int method) {
        // The listener supplies Volley's error listener, so errors created in parseNetworkResponse
        // also reach MTPResponseListener.onError.
        super(method, url, listener.getErrorListener());
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
        this.priority = MTPRequestBuilder.MTPRequestPriority.NORMAL;
        this.postParams = new HashMap<>();
    }

    public void setPriority(MTPRequestBuilder.MTPRequestPriority priority) {
        this.priority = priority;
    }

    public void setPostParams(HashMap<String, String> postParams) {
        this.postParams = postParams;
    }

    /**
     * Volley form-encodes these as the body for methods that send one; MTPRequestBuilder sets them
     * only for POST.
     */
    @Override protected Map<String, String> getParams() throws AuthFailureError {
        return postParams;
    }

    @Override public Priority getPriority() {
        // Priority.valueOf throws IllegalArgumentException if the name has no Volley counterpart.
        return Priority.valueOf(priority.toString());
    }

    @Override public Map<String, String> getHeaders() throws AuthFailureError {
        return headers.getHeaders();
    }

    @Override protected void deliverResponse(T response) {
        listener.onSuccess(response);
    }

    @Override protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;

        try {
            MLog.d(TAG, "Parsing network response : " + response);
            String json =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MLog.d(TAG, "Raw Json response = " + json);

            // Runs before the plain JSONP check, so a body like "a=1;cb({...})" is reduced to its
            // object before the simpler pattern is tried.
            if (isJSJson(json)) {
                MLog.d(TAG, "Json is JsonP with js");
                json = removeJSCallback(json);
                MLog.d(TAG, "Json without JS callback = " + json);
            }

            if (isJsonP(json)) {
                MLog.d(TAG, "Json is JsonP");
                json = removeCallback(json);
                MLog.d(TAG, "Json without callback = " + json);
            }

            // A non-null result means the body carried an error code under either key, whatever
            // the HTTP status was.
            final MTPBodyError errorBody = checkForErrors(json);

            if (errorBody != null) {

                int statusCode;

                if (errorBody.getError().errorCode == null) {
                    statusCode = errorBody.getError().errorCodeAPIR;
                } else {
                    statusCode = errorBody.getError().errorCode;
                }

                MLog.d(TAG, "Response is a Fake success ! errorCode = "
                        + errorBody.getError().errorCode);
                // The original body bytes go with the error so the error listener can parse them.
                // For example, {"error":{"code":404}} yields a VolleyError whose
                // networkResponse.statusCode is 404.
                NetworkResponse errorResponse =
                        new NetworkResponse(statusCode, response.data, response.headers,
                                response.notModified);
                VolleyError volleyError = new VolleyError(errorResponse);
                result = Response.error(volleyError);
            } else {
                result = Response.success(gson.fromJson(json, clazz),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            // Only these two exceptions are turned into ParseError results.
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    String removeCallback(String stringWithCallback) {
        MLog.d(TAG, "Removing callback from JsonP");

        // Keeps the text between the first '(' and the last ')':
        // "cb({\"a\":1})" gives "{\"a\":1}".
        int callBackLength = stringWithCallback.indexOf('(') + 1;
        // Precondition: called only after isJsonP matched, which guarantees a '(' and a later ')'.
        // Without them, substring would throw.
        return stringWithCallback.substring(callBackLength,
                stringWithCallback.lastIndexOf(')'));
    }

    /**
     * Returns the captured object, or the input unchanged when the pattern does not match.
     */
    String removeJSCallback(String stringWithCallback) {
        MLog.d(TAG, "Removing callback & js from JsonP");

        final Matcher regexMatcher = JS_REGEX.matcher(stringWithCallback);
        if (regexMatcher.find()) {
            return regexMatcher.group(1);
        } else {
            return stringWithCallback;
        }
    }

    /**
     * Returns the parsed body only when its error object has a code under "code" or "errorCode";
     * otherwise returns null. An empty body makes Gson return null, which also gives null here.
     */
    MTPBodyError checkForErrors(String bodyWithoutCallback) {
        MLog.d(TAG, "Checking for Fake success");

        final Gson gson = new Gson();
        final MTPBodyError mtpBodyError = gson.fromJson(bodyWithoutCallback, MTPBodyError.class);

        if (mtpBodyError != null) {
            MTPBodyError.Error error = mtpBodyError.getError();
            if (error != null && error.getErrorCode() != null) {
                return mtpBodyError;
            }
        }
        return null;
    }

    boolean isJsonP(String inputString) {
        final Matcher regexMatcher = REGEX.matcher(inputString);
        return (regexMatcher.find());
    }

    boolean isJSJson(String inputString) {
        final Matcher regexMatcher = JS_REGEX.matcher(inputString);
        return (regexMatcher.find());
    }

    /**
     * Adds the request to the shared queue; Volley then calls parseNetworkResponse and
     * deliverResponse.
     */
    public void execute(Context pContext) {
        MTPRequestManager.getInstance().addRequestToQueue(pContext, this);
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("\nMTPJsonRequest{");
        sb.append("\n url=").append(getUrl());
        sb.append("\n clazz=").append(clazz.getCanonicalName());
        sb.append("\n headers=").append(headers);
        sb.append("\n priority=").append(priority);
        sb.append("\n tag=").append(getTag() != null ? getTag() : "");
        sb.append("\n}");
        return sb.toString();
    }
}
