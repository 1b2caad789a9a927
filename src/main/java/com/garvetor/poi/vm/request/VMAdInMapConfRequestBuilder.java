package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

/**
 * An AdinMap conf request  builder.
 */
public class VMAdInMapConfRequestBuilder extends MTPRequestBuilder
{
    /** The tag used in log. */
    private static final String TAG = "VMAdInMapConfRequestBuilder";

    /** The version of the request that is based on a version number. */
    private static final String PARAM_CONF_VERSION = "3";

    /** The URL parameter used to set the language param. */
    private static final String PARAM_LANGUAGE = "lg";

    /** The URL parameter used to set the app param. */
    private static final String PARAM_APP = "vmm";

    /** The parameter filename of the AdInMap conf. */
    private static final String PARAM_CONF_JSON = "conf.json";

    /** The first part of the URL that is specific to the request. */
    private static final String SPECIFIC_PART = "adinmap";

    /**
     * {@inheritDoc}
     */
    @Override
    public MTPJsonRequest buildRequest()
    {
        MLog.d(TAG, "build request to get the adInMap conf");

        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(PARAM_LANGUAGE, RequestHelper.getServerLanguage());

        // The path segments are appended in call order, so the URL reads <mobile static
        // base>/adinmap/vmm/3/conf.json?lg=<server language>. This uses the mobile static base
        // URL, not the base URL used by the pod request.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getMobileStaticBaseUrl())
                .addPathParams(SPECIFIC_PART)
                .addPathParams(PARAM_APP)
                .addPathParams(PARAM_CONF_VERSION)
                .addPathParams(PARAM_CONF_JSON)
                .setQueryParams(queryParams);

        setUrlBuilder(urlBuilder);
        // The response JSON is mapped onto VMAdInMapConfRequestResponse.
        setClazz(VMAdInMapConfRequestResponse.class);

        return super.buildRequest();
    }
}
