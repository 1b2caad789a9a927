/*
 * Stand-in for the SmartAdServer SDK's ad view (com.smartadserver.android.library), which is not
 * served. Every ad request is answered "no ad": the response handler's adLoadingFailed runs on the
 * main thread, and no state change follows.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends FrameLayout {

    /** Receives the outcome of loadAd. */
    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    /** Receives the ad view's state changes. */
    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent event);
    }

    /** A state change: 0 default (shown), 1 expanded, 2 hidden (removed), 3 resized. */
    public static class StateChangeEvent {
        public static final int VIEW_DEFAULT = 0;
        public static final int VIEW_EXPANDED = 1;
        public static final int VIEW_HIDDEN = 2;
        public static final int VIEW_RESIZED = 3;

        private final int type;

        public StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    private final List<OnStateChangeListener> stateListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public SASAdView(Context context) {
        super(context);
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Every call here ends in adLoadingFailed, posted to the main thread, and never in
     * adLoadingCompleted; the SmartAdServer library fetches an ad and reports success when one is
     * served.
     */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
            final AdResponseHandler handler, int timeout) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    handler.adLoadingFailed(new Exception("No ad to display"));
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        stateListeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
