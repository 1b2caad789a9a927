package com.garvetor.nf;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MTPUrlBuilder {

    private static final String TAG = "MTPUrlBuilder";

    private String urlBase;
    private List<String> pathParams;
    private MTPQueryParams queryParams;

    public MTPUrlBuilder(String urlBase) {
        this.urlBase = urlBase;
        this.pathParams = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference. A null list gives no path in build, but a later
     * addPathParams would then throw.
     */
    public MTPUrlBuilder setPathParams(List<String> pathParams) {
        this.pathParams = pathParams;
        return this;
    }

    public MTPUrlBuilder addPathParams(String pathParam) {
        this.pathParams.add(pathParam);
        return this;
    }

    public MTPUrlBuilder setQueryParams(MTPQueryParams queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    public String getQueryParamsCallback() {
        // Default no callback
        return null;
    }

    /**
     * Creates MTPQueryParams on first use, so query output appears only after a parameter is added
     * or set.
     */
    public MTPUrlBuilder addQueryParams(String key, String value) {

        if (queryParams == null) {
            queryParams = new MTPQueryParams();
        }

        queryParams.putParam(key, value);
        return this;
    }

    public String build() {
        if (TextUtils.isEmpty(urlBase)) {
            throw new IllegalStateException("BaseUrl cannot be empty");
        }

        if (!urlBase.startsWith("http://") && !urlBase.startsWith("https://")) {
            // Writes the prefixed value back into urlBase, so later builds reuse it.
            urlBase = "http://" + urlBase;
        }

        final StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(urlBase);

        String urlRequest = getPathParams();

        // Percent-encode the path segments
        try {
            // The path-only URI constructor quotes characters such as spaces as %20 and leaves '/'
            // intact. If it fails, the unencoded path is appended instead.
            final URI uri = new URI(null, null, urlRequest, null, null);
            urlRequest = uri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        stringBuilder.append(urlRequest);

        // Without query params, the URL has no "?" at all.
        if (queryParams != null) {
            stringBuilder.append(queryParams.getEncodedQueryParams());
        }

        final String finalUrl = stringBuilder.toString();
        MLog.d(TAG, "Final url: " + finalUrl);
        return finalUrl;
    }

    private String getPathParams() {
        final String result;

        if (pathParams != null && !pathParams.isEmpty()) {

            final StringBuilder stringBuilder = new StringBuilder();

            // Each segment gets a leading "/", so a base ending in "/" yields a double slash.
            for (String pathParam : pathParams) {
                stringBuilder.append("/")
                        .append(pathParam);
            }

            result = stringBuilder.toString();
            MLog.d(TAG, "PathParams : " + result);

        } else {
            result = "";
            MLog.d(TAG, "No pathPArams");
        }
        return result;
    }
}
