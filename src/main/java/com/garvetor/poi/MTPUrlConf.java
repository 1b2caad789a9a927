/*
 * Holds one fixed set of service base URLs per build profile and hands the matching set to
 * callers. The static block fills the development, staging and production sets when the class
 * loads, and the release set reuses the production instance. getBaseUrlsByProfile picks a set by
 * profile, logs it through its toString and returns it.
 */
package com.garvetor.poi;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

/**
 * Urls management and configuration. 
 */
public class MTPUrlConf {
    private static final String TAG = "MTPUrlConf";

    public static class PoiBaseUrls {
        /** POI Crit Base URL. */
        public String poiCritURL;
        /** POI Base URl. */
        public String poiBaseURL;
        /** Static Base URL. */
        public String staticBaseURL;
        /** APIR Base URL. */
        public String apirBaseURL;
        /** MR POI Base URL. */
        public String mrPoiBaseUrl;

        @Override
        public String toString() {
            return "PoiBaseUrls{" +
                    "poiCritURL='" + poiCritURL + '\'' +
                    ", poiBaseURL='" + poiBaseURL + '\'' +
                    ", staticBaseURL='" + staticBaseURL + '\'' +
                    ", apirBaseURL='" + apirBaseURL + '\'' +
                    ", mrPoiBaseUrl='" + mrPoiBaseUrl + '\'' +
                    '}';
        }
    }

    /**
     * The development set is created here and the other three are created or assigned in the
     * static block below, so all four are non-null once the class has loaded.
     */
    private static PoiBaseUrls DEV_BASE_URLS = new PoiBaseUrls();

    private static PoiBaseUrls STAGING_BASE_URLS;
    private static PoiBaseUrls PROD_BASE_URLS;
    private static PoiBaseUrls RELEASE_BASE_URLS;

    /**
     * Static init. 
     */
    static {
        DEV_BASE_URLS.poiBaseURL = "http://dev-poi.example:89/smeg/mobile";
        DEV_BASE_URLS.poiCritURL = "http://dev-api.example:8084/apir";
        DEV_BASE_URLS.staticBaseURL = "http://dev-static.example/mobilestatic-trunk/dist/static";
        DEV_BASE_URLS.apirBaseURL = "http://dev-api.example:8084/apir";
        DEV_BASE_URLS.mrPoiBaseUrl = "http://dev-api.example:8085/apir";

        STAGING_BASE_URLS = new PoiBaseUrls();
        STAGING_BASE_URLS.poiBaseURL = "http://staging.example/smeg";
        STAGING_BASE_URLS.poiCritURL = "http://dev-api.example:8084/apir";
        STAGING_BASE_URLS.staticBaseURL = "http://dev-static.example/mobilestatic-trunk/dist/static";
        STAGING_BASE_URLS.apirBaseURL = "http://staging.example/apir";
        STAGING_BASE_URLS.mrPoiBaseUrl = "http://api.example/apir";

        PROD_BASE_URLS = new PoiBaseUrls();
        PROD_BASE_URLS.poiBaseURL = "http://poi.example/smeg/mobile";
        PROD_BASE_URLS.poiCritURL = "http://api.example/apir";
        PROD_BASE_URLS.staticBaseURL = "http://static.example/mobile/static";
        PROD_BASE_URLS.apirBaseURL = "http://api.example/apir";
        PROD_BASE_URLS.mrPoiBaseUrl = "http://api.example/apir";

        // Release shares the production instance rather than holding a copy, so a change made
        // through either reference shows up in both.
        RELEASE_BASE_URLS = PROD_BASE_URLS;     // map release to production
    }

    /**
     * Retrieve the dynamic base URL regarding the profile
     * @param profile the active profile
     * @return {@link PoiBaseUrls} pointed to.
     */
    public static PoiBaseUrls getBaseUrlsByProfile(MTPProfile.Profile profile) {
         final PoiBaseUrls mPoiBaseUrl;
        // Switching on a null profile throws NullPointerException. Any profile other than DEV,
        // STAGING or PRODUCTION falls to the default and gets the release set, which is the
        // production set.
        switch (profile) {
            case DEV:
                mPoiBaseUrl = DEV_BASE_URLS;
                break;

            case STAGING:
                mPoiBaseUrl = STAGING_BASE_URLS;
                break;

            case PRODUCTION:
                mPoiBaseUrl= PROD_BASE_URLS;
                break;

            default:
                mPoiBaseUrl = RELEASE_BASE_URLS;
                break;
        }

        MLog.d(TAG, "PoiBaseUrl : " + mPoiBaseUrl);
        // The shared static instance is returned, not a copy, and its fields are public, so a
        // caller that writes to it changes the URLs that every later lookup sees.
        return mPoiBaseUrl;
    }

}
