package com.telsavel.android.libadvertisement;

import android.view.ViewGroup;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Advertisement Server implementation using SmartAdServer.
 */
public class SmartAdServerManager extends AdvertisementManager implements SASAdvertisementHandler {

    /**
     * Logging tag.
     */
    private static final String TAG = SmartAdServerManager.class.getSimpleName();

    /**
     * Static field containing information on the various configurations. One per language.
     */
    static final Map<String, SmartAdServerManagerConfig> config = new HashMap<>();
    private SASBannerView bannerView;
    /**
     * Ad Banner Successful listener.
     */
    private SASAdResponseListener bannerListener = new SASAdResponseListener(AdvertisementManager.AD_TYPE_BANNER, this);
    /**
     * Ad Interstitial Successful listener.
     */
    private SASAdResponseListener interstitialListener = new SASAdResponseListener(AdvertisementManager.AD_TYPE_INTERSTITIAL, this);

    /**
     * Package visibility constructor
     */
    SmartAdServerManager() {
    }

    /**
     * Check if the SmartAdServer ads seem to be configured.
     *
     * @return True if a config has been set for Smartad ads for the current language.
     */
    public static boolean isAvailable() {
        // Available only when a config was added for the current default language.
        return getCurrentConfig() != null;
    }

    /**
     * Retrieves the LCConfig for the current locale.
     *
     * @return The config for the current locale or null.
     */
    static SmartAdServerManagerConfig getCurrentConfig() {

        // The language is read on every call, so a change of default locale switches configs
        // between calls.
        return config.get(Locale.getDefault().getLanguage());
    }

    /**
     * @return Current site identifier
     */
    public int getSiteId() {

        // Returns -1 when the current language has no config.
        int result = -1;

        SmartAdServerManagerConfig lcConfig = getCurrentConfig();

        if (lcConfig != null) {
            result = lcConfig.getSiteId();
        }

        return result;
    }

    /**
     * @param adTypeId Id of the given ad type
     * @return Current page identifier
     */
    public String getPageId(final int adTypeId) {

        // Stays null when there is no config or the ad type is unknown.
        String result = null;

        SmartAdServerManagerConfig lcConfig = getCurrentConfig();

        if (lcConfig != null) {
            switch (adTypeId) {
                case AD_TYPE_BANNER:
                    result = lcConfig.getBannerPageId();
                    break;
                case AD_TYPE_INTERSTITIAL:
                    result = lcConfig.getInterstitialPageId();
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * @param adTypeId Id of the asked Ad Type.
     * @return Current format identifier.
     */
    public int getFormatId(final int adTypeId) {

        // Returns -1 when there is no config or the ad type is unknown.
        int result = -1;

        SmartAdServerManagerConfig lcConfig = getCurrentConfig();

        if (lcConfig != null) {
            switch (adTypeId) {
                case AD_TYPE_BANNER:
                    result = lcConfig.getBannerFormatId();
                    break;
                case AD_TYPE_INTERSTITIAL:
                    result = lcConfig.getInterstitialFormatId();
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Request an advertisement depending on the given type.
     *
     * @param adTypeId Id of the requested ad
     */
    @Override
    public void requestAdvertisement(int adTypeId) {

        // super arms the interstitial timer before either load starts.
        super.requestAdvertisement(adTypeId);

        switch (adTypeId) {
            case AdvertisementManager.AD_TYPE_INTERSTITIAL:
                // Request a fullscreen ad
                smartAdInterstitialView = new SASInterstitialView(activity);
                // Register to the state changes of the ad in order to display it whenever it's necessary
                smartAdInterstitialView.addStateChangeListener(interstitialListener);
                // interstitialListener receives both the state changes and the load result. The
                // load uses the ids for the current language and the AD_TIMEOUT of 10000 ms.
                smartAdInterstitialView.loadAd(getSiteId(), getPageId(AdvertisementManager.AD_TYPE_INTERSTITIAL), getFormatId(AdvertisementManager.AD_TYPE_INTERSTITIAL), true, "null", interstitialListener, AD_TIMEOUT);
                break;
            case AdvertisementManager.AD_TYPE_BANNER:
                // Each banner request replaces bannerView; the previous view is neither destroyed
                // nor removed here.
                bannerView = new SASBannerView(activity);
                // The banner fills the parent's width and is 50 dp high, which is 150 px at a
                // density of 3.0.
                bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDIPHeight(50)));
                // Request an ad
                bannerView.loadAd(getSiteId(), getPageId(AdvertisementManager.AD_TYPE_BANNER), getFormatId(AdvertisementManager.AD_TYPE_BANNER), true, "null", bannerListener, AD_TIMEOUT_BANNER);
                break;
            default:
                break;
        }
    }

    /**
     * The ad loading has been finished successfully
     *
     * @param adTypeId  Id of the loaded ad.
     * @param adElement Current ad element
     */
    @Override
    public void adLoadingCompleted(int adTypeId, SASAdElement adElement) {
        // An ad was loaded successfully, let's display it

        notifyOnAdvertisementManagerReceivedAd(adTypeId);
        // The view hierarchy may only be changed on the UI thread, so the add is posted there. It
        // runs even when the received notification was suppressed, and also for interstitial loads
        // once a banner view exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ViewGroup layout = advertisementView;
                // Show the banner view by adding it to the view hierarchy
                if (bannerView != null && bannerView.getParent() == null) {
                    // advertisementView must be non-null whenever a banner has been requested.
                    layout.addView(bannerView);
                }
            }
        });
    }

    /**
     * Current ad element failed to load.
     *
     * @param adTypeId  Id of the failed ad.
     * @param exception Exception which caused the failure.
     */
    @Override
    public void adLoadingFailed(int adTypeId, Exception exception) {

        // Failures are forwarded without regard to the timeout.
        notifyOnAdvertisementManagerFailedToLoadAd(adTypeId);
    }

    /**
     * Implementation of the AdvertisementManager method that should be called on Activity.onDestroy.
     * In this method, the interstitial and banner views are destroyed.
     */
    @Override
    public void onActivityDestroy() {

        // The SDK views are destroyed before super removes pending callbacks and clears the
        // listener.
        if (smartAdInterstitialView != null) {
            smartAdInterstitialView.onDestroy();
        }
        if (bannerView != null) {
            bannerView.onDestroy();
        }

        super.onActivityDestroy();
    }

    private SASInterstitialView smartAdInterstitialView;

    /**
     * Callback called whenever the state of the view changes
     *
     * @param adTypeId Ad type in which the event occurred
     * @param event    Current event to send.
     */
    @Override
    public void onStateChanged(final int adTypeId, SASAdView.StateChangeEvent event) {

        // Types 0 and 3 add the banner and report the ad as shown, type 2 reports its removal, and
        // all other types are ignored.
        switch (event.getType()) {
            case SASAdView.StateChangeEvent.VIEW_DEFAULT:
            case SASAdView.StateChangeEvent.VIEW_RESIZED: {
                // Display previously loaded ad
                final ViewGroup layout = advertisementView;
                // Show the banner view by adding it to the view hierarchy
                if (bannerView != null && bannerView.getParent() == null) {
                    layout.addView(bannerView);
                }

                notifyOnAdvertisementManagerPresentAd(adTypeId);
                break;
            }

            case SASAdView.StateChangeEvent.VIEW_HIDDEN:
                notifyOnAdvertisementManagerRemoveAd(adTypeId);
                break;
            default:
                break;
        }
    }

    /**
     * Simple definition of the configuration to get SmartAdServer ads.
     */
    public interface SmartAdServerManagerConfig {

        /**
         * @return The ID of the site of interest for SmartAdServer
         */
        int getSiteId();

        /**
         * @return The ID of the interstitial's page of interest for SmartAdServer
         */
        String getInterstitialPageId();

        /**
         * @return The ID of the interstitial's format of interest for SmartAdServer
         */
        int getInterstitialFormatId();

        /**
         * @return The ID of the banner's page of interest for SmartAdServer
         */
        String getBannerPageId();

        /**
         * @return The ID of the banner's format of interest for SmartAdServer
         */
        int getBannerFormatId();
    }

    /**
     * Simple basic implementation of the SmartAdServerManagerConfig, where the configuration is provided directly in the constructor.
     */
    static class SimpleSmartAdServerManagerConfig implements SmartAdServerManagerConfig {

        public int siteId;
        public String interstitialPageId;
        public int interstitialFormatId;
        public int bannerFormatId;
        public String bannerPageId;

        /**
         * Constructor.
         *
         * @param siteId              ID of the site of interest for SmartAdServer
         * @param interstitialPageId  ID of the interstitial's page of interest for SmartAdServer
         * @param interstitialFormatId  ID of the interstitial's format of interest for SmartAdServer
         * @param bannerPageId          ID of the banner's page of interest for SmartAdServer
         * @param bannerFormatId        ID of the banner's format of interest for SmartAdServer
         */
        public SimpleSmartAdServerManagerConfig(int siteId, String interstitialPageId, int interstitialFormatId, String bannerPageId, int bannerFormatId) {

            // Values are stored without validation, so null page ids or negative ids pass through
            // to loadAd.
            this.siteId = siteId;
            this.interstitialPageId = interstitialPageId;
            this.interstitialFormatId = interstitialFormatId;
            this.bannerFormatId = bannerFormatId;
            this.bannerPageId = bannerPageId;
        }

        /**
         * @return Current site identifier
         */
        @Override
        public int getSiteId() {
            return siteId;
        }

        /**
         * @return Current interstitial page identifier
         */
        @Override
        public String getInterstitialPageId() {
            return interstitialPageId;
        }

        /**
         * @return Current interstitial format identifier
         */
        @Override
        public int getInterstitialFormatId() {
            return interstitialFormatId;
        }

        /**
         * @return Current banner page identifier
         */
        @Override
        public String getBannerPageId() {
            return bannerPageId;
        }

        /**
         * @return Current banner format identifier
         */
        @Override
        public int getBannerFormatId() {
            return bannerFormatId;
        }
    }
}
