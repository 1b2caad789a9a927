/*
 * Process-wide singleton that owns one Volley RequestQueue and one ImageLoader. Both are created
 * lazily on first use from the application context of whichever Context is passed. The queue runs
 * over OkHttpStack, so connections are opened by OkHttp through OkUrlFactory. Requests are added,
 * or cancelled by tag, on that queue. Network images load through the ImageLoader backed by a
 * small in-memory cache.
 */
package com.garvetor.nf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garvetor.android.utils.MLog;
import com.garvetor.nf.view.MTPNetworkImageView;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MTPRequestManager {

    private static final String TAG = "MTPRequestManager";
    private static MTPRequestManager INSTANCE;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private MTPRequestManager() {

    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized MTPRequestManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MTPRequestManager();
            MLog.d(TAG, "Creating MTPRequestManager instance");
        }
        return INSTANCE;
    }

    private RequestQueue getRequestQueue(Context pContext) {
        if (requestQueue == null) {
            MLog.d(TAG, "Creating requestQueue");
            // Uses the application context so the queue does not hold an Activity. Once the queue
            // exists, later calls ignore the context they pass.
            requestQueue =
                    Volley.newRequestQueue(pContext.getApplicationContext(), new OkHttpStack());
        }

        return requestQueue;
    }


    public <T> void addRequestToQueue(Context context, MTPJsonRequest<T> request) {
        // A null request is skipped silently.
        if (request != null) {
            MLog.d(TAG, "Adding to requestQueue : " + request);
            getRequestQueue(context).add(request);
        }
    }

    public void cancelRequestsByTag(Context context, Object tag) {
        MLog.d(TAG, "Cancelling all requests by tag : " + tag);
        // Volley matches tags by identity, so pass the same object that was given to setTag.
        getRequestQueue(context).cancelAll(tag);
    }

    private ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            MLog.d(TAG, "Creating imageloader with LruCache");
            final RequestQueue queue = getRequestQueue(context);
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {

                // With the default sizeOf, LruCache counts entries, so at most 20 bitmaps are
                // kept, keyed by the string ImageLoader supplies.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }
            });
        }

        return imageLoader;
    }

    public void loadNetworkImage(Context context, MTPNetworkImageView imageView, String url) {
        // A null or empty url leaves the view unchanged, including any image it already shows.
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageUrl(url, getImageLoader(context));
        }
    }

    public RequestQueue getRequestQueueForUT(Context context) {
        return getRequestQueue(context);
    }

    /**
     * Replaces HurlStack's default HttpURLConnection with one opened by OkHttp; Volley's parsing
     * on top stays the same.
     */
    public class OkHttpStack extends HurlStack {

        private final OkUrlFactory okUrlFactory;

        public OkHttpStack() {
            this(new OkUrlFactory(new OkHttpClient()));
        }

        public OkHttpStack(OkUrlFactory okUrlFactory) {
            if (okUrlFactory == null) {
                throw new NullPointerException("Client must not be null.");
            }
            this.okUrlFactory = okUrlFactory;
        }

        @Override protected HttpURLConnection createConnection(URL url) throws IOException {
            return okUrlFactory.open(url);
        }
    }

}
