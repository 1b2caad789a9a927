/*
 * Bridges SmartAdServer's two callback interfaces into SASAdvertisementHandler, tagging each call
 * with the ad type given at construction. For interstitials only, state changes first set or clear
 * the static AdvertisementManager.hasPresentedUndismissableInterstitial flag. The handler
 * therefore already sees the new flag value when it gets the event.
 */
package com.telsavel.android.libadvertisement;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * SmartAdServer load-response handler and state-change listener for one ad type. Forwards both to
 * the SASAdvertisementHandler with that type, and keeps the manager's flag of a shown interstitial.
 */
public class SASAdResponseListener implements SASAdView.AdResponseHandler, SASAdView.OnStateChangeListener {

    private final int adType;
    private final SASAdvertisementHandler handler;

    public SASAdResponseListener(final int adType, final SASAdvertisementHandler handler) {
        this.adType = adType;
        this.handler = handler;
    }

    @Override
    public void adLoadingCompleted(final SASAdElement adElement) {
        handler.adLoadingCompleted(adType, adElement);
    }

    @Override
    public void adLoadingFailed(final Exception e) {
        handler.adLoadingFailed(adType, e);
    }

    @Override
    public void onStateChanged(final SASAdView.StateChangeEvent event) {
        // All types other than the interstitial skip the flag and only forward the event.
        if (adType == AdvertisementManager.AD_TYPE_INTERSTITIAL) {
            switch (event.getType()) {
                // A default or resized view means the interstitial is on screen, and a hidden view
                // means it is gone; any other event leaves the flag as it was.
                case SASAdView.StateChangeEvent.VIEW_DEFAULT:
                case SASAdView.StateChangeEvent.VIEW_RESIZED:
                    AdvertisementManager.hasPresentedUndismissableInterstitial = true;
                    break;
                case SASAdView.StateChangeEvent.VIEW_HIDDEN:
                    AdvertisementManager.hasPresentedUndismissableInterstitial = false;
                    break;
                default:
                    break;
            }
        }
        handler.onStateChanged(adType, event);
    }
}
