/*
 * Builder collects the end point, the application name and a context, and build reads the
 * installation ID from the context once. hit filters and formats each page view on the caller's
 * thread, then queues the network call on a single-thread executor. Sends therefore run in the
 * order the hits arrived and never in parallel.
 */
package com.garvetor.analytics;

import android.content.Context;
import android.net.Uri;

import com.garvetor.analytics.data.Hit;
import com.google.android.Installation;
import com.squareup.otto.Subscribe;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Audience measurement: each page view is sent to the end point as
 * GET endPoint?app=APPLICATION&page=NAME&installation_id=ID, one at a time on a worker thread.
 * Log hits are not audience and are not sent. A failed send is dropped.
 */
public class MediametrieTracker implements AnalyticsTracker {

    private final String endPoint;
    private final String application;
    private final String installationId;
    /**
     * One worker thread, kept for the tracker's whole lifetime; queued sends wait their turn.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    MediametrieTracker(String endPoint, String application, String installationId) {
        this.endPoint = endPoint;
        this.application = application;
        this.installationId = installationId;
    }

    @Subscribe
    public void hit(Hit hit) {
        // A tracker built without an end point is silent, because every hit returns here.
        if (hit.type != Hit.Type.PAGE_VIEW || endPoint == null) {
            return;
        }
        // appendQueryParameter encodes each value. For example, end point E, application A and
        // page Home give E?app=A&page=Home&installation_id=ID.
        final String url = Uri.parse(endPoint).buildUpon()
                .appendQueryParameter("app", application)
                .appendQueryParameter("page", hit.labels.get(Hit.NAME_KEY))
                .appendQueryParameter("installation_id", installationId)
                .build().toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setUseCaches(false);
                    // Reading the response code makes the request actually go out and waits for
                    // the reply; the body is never read.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    // Audience hits are not kept: a lost one is only a missed count.
                }
            }
        });
    }

    public static class Builder {
        private String application;
        private Context context;
        private String endPoint;

        public Builder setApplication(String application) {
            this.application = application;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setEndPoint(String endPoint) {
            this.endPoint = endPoint;
            return this;
        }

        public MediametrieTracker build() {
            // Only the context is required; a missing end point or application is accepted.
            if (context == null) {
                throw new IllegalArgumentException("Context may not be null");
            }
            return new MediametrieTracker(endPoint, application,
                    Installation.getInstallationID(context));
        }
    }
}
