/*
 * Sets up Apache HTTP clients so that requests ask for gzip and gzip responses are unpacked before
 * the caller reads the entity. performPost makes a new client for every call, installs both
 * interceptors on it, and posts a string body as a form.
 */
package com.garvetor.android.mapmatching.utils;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

/**
 * HTTP helpers over the Apache client: gzip answers and form posts.
 */
public class HttpUtils {

    private static final String ACCEPT_ENCODING = "Accept-Encoding";
    private static final String GZIP = "gzip";

    /**
     * Asks for gzip answers and unpacks them, so callers read the plain entity.
     */
    public static void addTransparentGzipCompression(DefaultHttpClient client) {
        client.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) {
                // An Accept-Encoding header already set by the caller is left alone, so the header
                // is never duplicated or overridden.
                if (!request.containsHeader(ACCEPT_ENCODING)) {
                    request.addHeader(ACCEPT_ENCODING, GZIP);
                }
            }
        });
        client.addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(HttpResponse response, HttpContext context) {
                HttpEntity entity = response.getEntity();
                // Responses with no entity or no Content-Encoding pass through untouched. Each
                // listed encoding is compared case-insensitively, so "GZIP" also matches.
                Header encoding = entity != null ? entity.getContentEncoding() : null;
                if (encoding != null) {
                    for (HeaderElement element : encoding.getElements()) {
                        if (GZIP.equalsIgnoreCase(element.getName())) {
                            response.setEntity(new GzipDecompressingEntity(entity));
                            // Returning after the first gzip match wraps the entity only once.
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts a form-encoded body (already encoded by the caller) and returns the answer.
     */
    public HttpResponse performPost(String url, String formBody) throws IOException {
        // A fresh client per call shares no connections or state with other calls. The
        // interceptors are added before execute, so they apply to this request.
        DefaultHttpClient client = new DefaultHttpClient();
        addTransparentGzipCompression(client);
        HttpPost post = new HttpPost(url);
        // The body is sent as UTF-8 bytes. setContentType then replaces StringEntity's default
        // text/plain type with the form type.
        StringEntity entity = new StringEntity(formBody, "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded");
        post.setEntity(entity);
        // The response is returned unread, and its entity stream is left to the caller.
        return client.execute(post);
    }
}
