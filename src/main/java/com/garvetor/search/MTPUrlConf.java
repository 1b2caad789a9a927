/*
 * Picks the search API base address for a build profile and logs it before returning. Three
 * constants hold the candidates, and the production one also serves as the fallback.
 */
package com.garvetor.search;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPProfile;

public class MTPUrlConf
{
    /**
     * The tag used in log.
     */
    private static final String TAG = "MTPUrlConf";

    protected static final String DEV_BASE_URL = "http://dev.mapsearch.example:89/smeg";

    protected static final String PROD_BASE_URL = "http://api.mapsearch.example/smeg/mobile";

    protected static final String STAGING_BASE_URL = "http://staging.mapsearch.example/smeg";

    /**
     * Gets the base URL of the API.
     *
     * @param profile The profile.
     * @return The base URL of the API.
     */
    public static String getSearchBaseUrl(MTPProfile.Profile profile)
    {
        String baseUrl;
        // RELEASE and PRODUCTION share the production address, and any other value falls to the
        // default, which also yields it; only STAGING and DEV select their own.
        switch (profile)
        {
            case RELEASE:
                baseUrl = MTPUrlConf.PROD_BASE_URL;
                break;
            case STAGING:
                baseUrl = MTPUrlConf.STAGING_BASE_URL;
                break;
            case DEV:
                baseUrl = MTPUrlConf.DEV_BASE_URL;
                break;
            case PRODUCTION:
                baseUrl = MTPUrlConf.PROD_BASE_URL;
                break;
            default:
                baseUrl = MTPUrlConf.PROD_BASE_URL;
        }

        MLog.d(TAG, "Base URL : " + baseUrl);
        return baseUrl;
    }
}
