/*
 * Forwards analytics events received through Otto subscriptions to the comScore library's static
 * calls. LOG hits become hidden calls and PAGE_VIEW hits become view calls, each passing the hit's
 * labels. APPLICATION_CREATED sets the app context, the "ns_site" label and the app name. Activity
 * resume and pause then mark foreground entry and exit. Every library call goes through the nested
 * wrapper instance, which holds no state of its own.
 */
package com.garvetor.analytics;

import android.content.Context;

import com.comscore.analytics.comScore;
import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

public class ComScoreTracker implements AnalyticsTracker {
    private final String application;
    private ComScoreTestable comScoreTestable;
    /**
     * Held only until APPLICATION_CREATED hands it to comScore; after that it is null.
     */
    private Context context;

    public ComScoreTracker(Context context, String application) {
        this.application = application;
        comScoreTestable = new ComScoreTestable();
        this.context = context;
    }

    @Subscribe
    public void hit(Hit hit) {
        if (Hit.Type.LOG == hit.type) {
            comScoreTestable.hidden(hit.labels);
        } else if (Hit.Type.PAGE_VIEW == hit.type) {
            comScoreTestable.view(hit.labels);
        }
    }

    @Subscribe
    public void onLifeCycle(LifeCycle state) {
        if (state == LifeCycle.APPLICATION_CREATED) {
            comScoreTestable.setAppContext(context);
            comScoreTestable.setLabel("ns_site", application);
            comScoreTestable.setAppName(application);
            // Drops the reference once setup is done, so the tracker no longer keeps the Context
            // alive.
            context = null;
        } else if (state == LifeCycle.ACTIVITY_RESUMED) {
            comScoreTestable.onEnterForeground();
        } else if (state == LifeCycle.ACTIVITY_PAUSED) {
            comScoreTestable.onExitForeground();
        }
    }

    /**
     * One method per comScore static call, each passing its argument through unchanged.
     */
    static class ComScoreTestable {
        public void setLabel(String key, String value) {
            comScore.setLabel(key, value);
        }

        public void setAppContext(Context appContext) {
            comScore.setAppContext(appContext);
        }

        public void setAppName(String appName) {
            comScore.setAppName(appName);
        }

        public void view(HashMap<String, String> values) {
            comScore.view(values);
        }

        public void onEnterForeground() {
            comScore.onEnterForeground();
        }

        public void onExitForeground() {
            comScore.onExitForeground();
        }

        public void hidden(HashMap<String, String> event) {
            comScore.hidden(event);
        }
    }
}
