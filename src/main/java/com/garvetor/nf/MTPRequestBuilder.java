/*
 * Fluent builder that collects the settings for an MTPJsonRequest. The URL comes either directly
 * or from an MTPUrlBuilder, along with the response class, method, headers, priority, tag, retry
 * policy, listener and POST parameters. Each constructor starts from GET, empty MTPHeaders, NORMAL
 * priority and a no-op listener. buildRequest resolves the URL, checks the required pieces,
 * creates the request and then applies only the optional settings that were given.
 */
package com.garvetor.nf;

import android.text.TextUtils;

import java.util.HashMap;

public class MTPRequestBuilder<T> {

    private static final String TAG = "MTPRequestBuilder";
    private String url;
    private Class<T> clazz;
    private MTPHttpMethods method;
    private MTPHeaders headers;
    private MTPUrlBuilder urlBuilder;
    private Object tag;
    private MTPRequestPriority priority;
    private MTPRetryPolicy retryPolicy;

    /**
     * The no-op default means a request can be built without a listener; setListener(null) makes
     * buildRequest throw.
     */
    private MTPResponseListener<T> listener = new MTPResponseListener<T>() {
        @Override public void onSuccess(T response) {
        }

        @Override public void onError(MTPBodyError error) {
        }
    };

    private HashMap<String, String> postParams;

    public MTPRequestBuilder(MTPUrlBuilder urlBuilder, Class<T> responseClass) {
        this.urlBuilder = urlBuilder;
        this.clazz = responseClass;

        initDefaultValues();
    }

    public MTPRequestBuilder(String url, Class<T> responseClass) {
        this.url = url;
        this.clazz = responseClass;

        initDefaultValues();
    }

    public MTPRequestBuilder() {
        initDefaultValues();
    }

    private void initDefaultValues() {
        this.method = MTPHttpMethods.GET;
        this.headers = new MTPHeaders();
        this.priority = MTPRequestPriority.NORMAL;
    }

    public MTPRequestBuilder setHttpMethod(MTPHttpMethods method) {
        this.method = method;
        return this;
    }

    public MTPRequestBuilder setHeaders(MTPHeaders headers) {
        this.headers = headers;
        return this;
    }

    public MTPRequestBuilder setUrlBuilder(MTPUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
        return this;
    }

    public MTPRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public MTPRequestBuilder setClazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    public MTPRequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MTPRequestBuilder setPriority(MTPRequestPriority priority) {
        this.priority = priority;
        return this;
    }

    public MTPRequestBuilder setRetryPolicy(MTPRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public MTPRequestBuilder setListener(MTPResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public MTPRequestBuilder setPostParams(HashMap<String, String> postParams) {
        this.postParams = postParams;
        return this;
    }

    public MTPJsonRequest<T> buildRequest() {
        // A directly set url wins over urlBuilder. The built URL is stored in url, so a second
        // buildRequest reuses it even if urlBuilder has changed.
        if (TextUtils.isEmpty(url) && urlBuilder != null) {
            this.url = urlBuilder.build();
        }

        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(url) || listener == null || clazz == null) {
            throw new IllegalStateException("You must specify url or urlBuilder, listener and class");
        }

        MTPJsonRequest<T> request =
                new MTPJsonRequest<>(url, clazz, headers, listener, method.getValue());
        request.setPriority(priority);

        if (tag != null) {
            request.setTag(tag);
        }

        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }

        // Post params are passed on only for POST; with PUT or any other method they are dropped.
        if(method.equals(MTPHttpMethods.POST) && postParams != null){
            request.setPostParams(postParams);
        }

        return request;
    }

    public enum MTPRequestPriority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }
}
