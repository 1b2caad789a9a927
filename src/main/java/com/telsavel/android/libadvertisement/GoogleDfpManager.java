package com.telsavel.android.libadvertisement;

import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Locale;

/**
 * Google DFP ad implementation
 */
public class GoogleDfpManager extends AdvertisementManager implements GoogleAdListener.GoogleAdListenerInterface {

    /**
     * Advertisement Manager Tag.
     */
    public static final String ADVERTISEMENT_MANAGER_TAG = "Advertisement Manager";
    /**
     * Google Ad Configuration
     */
    static GoogleAdServerManagerConfig config;
    /**
     * Google Ad interstitial on which all action will be done.
     */
    private PublisherInterstitialAd interstitialAd;
    /**
     * Google Ad banner on which all action will be done.
     */
    private PublisherAdView bannerView;
    /**
     * Google Ad Interstitial listener to listen publisherInterstitialAd
     */
    private GoogleAdListener interstitialListener = new GoogleAdListener(AD_TYPE_INTERSTITIAL, this);
    /**
     * Google Ad Banner listener to listen publisherAdViewBanner
     */
    private GoogleAdListener bannerListener = new GoogleAdListener(AD_TYPE_BANNER, this);

    /**
     * Package visibility.
     */
    GoogleDfpManager() {
    }

    /**
     * Check if the DFP ads seems to be configured.
     *
     * @return True if a config has been set for DFP ads and the current language is French or the current country is the UK.
     */
    public static boolean isAvailable() {
        // Both the config and the locale test must hold. For example, en_GB qualifies through its
        // country and fr_CA through its language, but en_US does not.
        return config != null && ("fr".equals(Locale.getDefault().getLanguage()) ||
                Locale.UK.getCountry().equals(Locale.getDefault().getCountry()));
    }

    /**
     * Build an Ad request and load the ad of the given type.
     *
     * @param pAdvertisementType interstitial or banner
     */
    @Override
    public void requestAdvertisement(int pAdvertisementType) {
        // Calling super first arms the interstitial timer before the load starts.
        super.requestAdvertisement(pAdvertisementType);
        PublisherAdRequest adRequest = buildAdRequest();
        switch (pAdvertisementType) {
            case AD_TYPE_INTERSTITIAL:
                loadInterstitialAd(adRequest);
                break;
            case AD_TYPE_BANNER:
                loadBannerAd(adRequest);
                break;
            default:
                Log.e(ADVERTISEMENT_MANAGER_TAG, "Unknown advertisement type");
                break;
        }
    }

    /**
     * Build the current Ad request
     *
     * @return Google Ad Request
     */
    private PublisherAdRequest buildAdRequest() {
        return new PublisherAdRequest.Builder().build();
    }

    /**
     * Load the current banner
     *
     * @param adRequest Current request to load Google Dfp Ads
     */
    private void loadBannerAd(PublisherAdRequest adRequest) {
        // config is non-null here because this manager is only created when isAvailable passes.
        // The exception reaches the caller of requestAdvertisement.
        if (config.getBannerAdvertisementId().equals("")) {
            Log.e(ADVERTISEMENT_MANAGER_TAG, "Empty Banner Id");
            throw new IllegalStateException();
        } else {
            // Every banner request creates a new view and replaces the field. The previous view is
            // not destroyed here.
            bannerView = new PublisherAdView(activity);
            bannerView.setAdSizes(AdSize.BANNER);
            bannerView.setAdUnitId(config.getBannerAdvertisementId());
            bannerView.setAdListener(bannerListener);
            bannerView.loadAd(adRequest);
        }
    }

    /**
     * Load the current Interstitial
     *
     * @param adRequest Current request to load Google Dfp Ads
     */
    private void loadInterstitialAd(PublisherAdRequest adRequest) {
        // Interstitials
        if (config.getInterstitialAdvertisementId().equals("")) {
            // Reached when only a banner id was configured through setGoogleDfpBannerConfig.
            Log.e(ADVERTISEMENT_MANAGER_TAG, "Empty Interstitial Id");
            throw new IllegalStateException();
        } else {
            interstitialAd = new PublisherInterstitialAd(activity);
            interstitialAd.setAdUnitId(config.getInterstitialAdvertisementId());
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onAdClosed(int pType) {
        notifyOnAdvertisementManagerRemoveAd(pType);
    }

    @Override
    public void onAdOpened(int pType) {
        notifyOnAdvertisementManagerPresentAd(pType);
    }

    @Override
    public void onAdLoaded(int pType) {
        Log.d(ADVERTISEMENT_LIBRARY_TAG, "onAdLoaded");
        notifyOnAdvertisementManagerReceivedAd(pType);
    }

    @Override
    public void onAdFailedToLoad(int pType) {
        notifyOnAdvertisementManagerFailedToLoadAd(pType);
    }

    @Override
    public void onAdLeftApplication(int pType) {

    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onActivityDestroy() {
        // super clears the listener first, so no callbacks from the destroyed banner reach it.
        super.onActivityDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void showAdvertisement(final ViewGroup rootView) {
        super.showAdvertisement(rootView);

        // The interstitial is shown only if it has finished loading at this moment; otherwise the
        // call does nothing for it.
        if ((interstitialAd != null) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

        // A view can have only one parent, so the banner is detached from any previous parent first.
        if ((bannerView != null) && (rootView != null)) {
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            rootView.addView(bannerView);
        }
    }

    /**
     * Google Ad Server Setting : eg. Ad Unit Ids
     */
    public interface GoogleAdServerManagerConfig {
        /**
         * @return Google Ad Units ID for Interstitial Ad
         */
        String getInterstitialAdvertisementId();

        /**
         * @return Google Ad Units ID for Banner Ad
         */
        String getBannerAdvertisementId();
    }
}
