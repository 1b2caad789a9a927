package com.telsavel.android.libadvertisement;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * This class is used to construct an AdvertisementManager.
 */
public class AdvertisementProvider {

    /**
     * Builder for getting an instance of AdvertisementManager.
     *
     * @param inActivity     Activity.
     * @param bannerRootView Root view to display the banner.
     * @param inListener     Listener to receive events
     * @return AdvertisementManager
     */
    public static AdvertisementManager getAdvertisementManager(final Activity inActivity, final ViewGroup bannerRootView, final AdvertisementManager.AdvertisementManagerListener inListener) {

        AdvertisementManager manager;

        // The order sets the priority: a SmartAdServer config for the current language wins over
        // DFP. With neither configured, the base manager only runs the timer and never loads an
        // ad.
        if (SmartAdServerManager.isAvailable()) {
            manager = new SmartAdServerManager();
        } else if (GoogleDfpManager.isAvailable()) {
            manager = new GoogleDfpManager();
        } else {
            manager = new AdvertisementManager();
        }

        // These fields are assigned after construction, so constructors must not use activity or
        // advertisementView. requestAdvertisement and getDIPHeight depend on both.
        manager.setListener(inListener);
        manager.activity = inActivity;
        manager.advertisementView = bannerRootView;

        return manager;
    }

    /**
     * Use to set the Google DFP Ads configuration
     *
     * @param interstitialId Google DFP Ad unit ID for the interstitial ad.
     * @param bannerId       Google DFP Ad unit ID for the banner ad.
     */
    public static void setGoogleDfpConfig(final String interstitialId, final String bannerId) {
        // This replaces any earlier DFP config for every manager created afterwards. A non-null
        // config is only one of the conditions in GoogleDfpManager.isAvailable.
        GoogleDfpManager.config = new GoogleDfpManager.GoogleAdServerManagerConfig() {
            @Override
            public String getInterstitialAdvertisementId() {
                return interstitialId;
            }

            @Override
            public String getBannerAdvertisementId() {
                return bannerId;
            }
        };
    }

    /**
     * Use to set the Google DFP Ad configuration
     *
     * @param interstitialId Google DFP Ad unit ID for the interstitial ad.
     */
    public static void setGoogleDfpInterstitialConfig(final String interstitialId) {
        GoogleDfpManager.config = new GoogleDfpManager.GoogleAdServerManagerConfig() {
            @Override
            public String getInterstitialAdvertisementId() {
                return interstitialId;
            }

            @Override
            public String getBannerAdvertisementId() {
                // A banner id of "" makes a DFP banner request throw IllegalStateException.
                return "";
            }
        };
    }

    /**
     * Use to set the Google DFP Ad banner configuration.
     *
     * @param bannerId Google DFP Ad unit ID for the banner ad.
     */
    public static void setGoogleDfpBannerConfig(final String bannerId) {
        GoogleDfpManager.config = new GoogleDfpManager.GoogleAdServerManagerConfig() {
            @Override
            public String getInterstitialAdvertisementId() {
                // An interstitial id of "" makes a DFP interstitial request throw
                // IllegalStateException.
                return "";
            }

            @Override
            public String getBannerAdvertisementId() {
                return bannerId;
            }
        };
    }

    /**
     * Use to add the SmartAdServer Ad configuration for a given language.
     *
     * @param language            Language associated to the configuration
     * @param siteId              Identifier of the wanted site
     * @param interstitialPageId  Identifier of the page in which the interstitial ad must be shown
     * @param interstitialFormat  Format of the wanted interstitial ad
     * @param bannerPageId        Identifier of the page in which the banner ad must be shown
     * @param bannerFormat        Format of the wanted banner ad
     */
    public static void addSmartAdServerConfigForLocale(final String language, final int siteId, final String interstitialPageId, final int interstitialFormat, final String bannerPageId, final int bannerFormat) {

        SmartAdServerManager.SimpleSmartAdServerManagerConfig configuration = new SmartAdServerManager.SimpleSmartAdServerManagerConfig(siteId, interstitialPageId, interstitialFormat, bannerPageId, bannerFormat);
        // Keyed by the language code matched against Locale.getDefault().getLanguage(); adding the
        // same language again replaces the earlier entry.
        SmartAdServerManager.config.put(language, configuration);
    }

    /**
     * Hidden constructor.
     */
    private AdvertisementProvider() {

        // Constructor will not be used.
    }
}
