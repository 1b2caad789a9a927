/*
 * Adapts the Google Mobile Ads AdListener callbacks to an app-side interface. One instance is made
 * per ad type, and each callback is passed on with the type fixed at construction, so a single
 * receiver can tell which ad slot fired.
 */
package com.telsavel.android.libadvertisement;

import com.google.android.gms.ads.AdListener;

/**
 * Google ads listener for one ad type: forwards each callback with that type.
 */
public class GoogleAdListener extends AdListener {

    /**
     * Receives the Google ad callbacks of one ad type.
     */
    public interface GoogleAdListenerInterface {
        void onAdClosed(int pType);

        void onAdOpened(int pType);

        void onAdLoaded(int pType);

        void onAdFailedToLoad(int pType);

        void onAdLeftApplication(int pType);
    }

    /**
     * The tag added to every forwarded callback; it is fixed for the life of the listener.
     */
    private final int adType;
    private final GoogleAdListenerInterface listener;

    public GoogleAdListener(final int adType, final GoogleAdListenerInterface listener) {
        this.adType = adType;
        this.listener = listener;
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed(adType);
    }

    @Override
    public void onAdOpened() {
        listener.onAdOpened(adType);
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded(adType);
    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
        listener.onAdFailedToLoad(adType);
    }

    @Override
    public void onAdLeftApplication() {
        listener.onAdLeftApplication(adType);
    }
}
