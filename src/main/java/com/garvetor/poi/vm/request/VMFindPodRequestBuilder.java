package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPodRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A pods request builder.
 */
public class VMFindPodRequestBuilder extends MTPRequestBuilder
{
    /**
     * The tag used in log.
     */
    private static final String TAG = "VMFindPodRequestBuilder";

    /**
     * The first part of the URL that is specific to the request.
     */
    protected static final String SPECIFIC_PART_1 = "pod";

    /** The second part of the URL that is specific to the request. */
    protected static final String SPECIFIC_PART_2 = "find";

    /** Request type. */
    public static final int VMFrontServerPodTypeRestaurant = 1;

    /** Request type. */
    public static final int VMFrontServerPodTypeHotel = 2;

    /** Request type. */
    public static final int VMFrontServerPodTypeTourisme = 4;

    /** Request type. */
    public static final int VMFrontServerPodTypeParking = 8;

    /** Request type. */
    public static final int VMFrontServerPodTypeServices = 32;

    /** Request type. */
    public static final int VMFrontServerPodTypeTrafficEvt = 64;

    /** The URL parameter used to set the request param_db. */
    private static final String PARAM_DATABASE = "db";

    /**
     * The version of the request that is based on a version number.
     */
    protected static final String FRONT_REQUEST_VERSION_VALUE = "3";

    /**
     * The type of the wanted poi.
     */
    protected int type;

    /**
     * The top left corner of the bounds of the wanted pod.
     */
    protected APIGeoPoint topLeftCorner;

    /**
     * The bottom right corner of the bounds of the wanted pod.
     */
    protected APIGeoPoint bottomRightCorner;

    /**
     * The wanted zoom level.
     */
    protected int zoomLevel;

    /**
     * Set the type of the pod to looking for.
     *
     * @param type The type of the pod to looking for.
     * @return This builder.
     */
    public VMFindPodRequestBuilder setType(int type)
    {
        this.type = type;
        return this;
    }

    /**
     * Set the top left corner of the bounds of the wanted pod.
     *
     * @param topLeftCorner The top left corner of the bounds of the wanted pod.
     * @return This builder.
     */
    public VMFindPodRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner)
    {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    /**
     * Set the bottom right corner of the bounds of the wanted pod.
     *
     * @param bottomRightCorner The bottom right corner of the bounds of the wanted pod.
     * @return This builder.
     */
    public VMFindPodRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner)
    {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    /**
     * Set the wanted zoom level.
     *
     * @param zoomLevel The wanted zoom level.
     * @return This builder.
     */
    public VMFindPodRequestBuilder setZoomLevel(int zoomLevel)
    {
        this.zoomLevel = zoomLevel;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MTPJsonRequest buildRequest()
    {
        MLog.d(TAG, "build request to get pod using a bound");

        String authKey = MTPPoiManager.getInstance().getAuthKey();
        // The auth key becomes a path segment, so a missing key fails here with
        // IllegalStateException before any URL is built.
        if (authKey == null)
            throw new IllegalStateException("User must specify the auth key in the application class");

        // -1 marks an unset coordinate
        boolean paramsProperlySet = !(topLeftCorner.getLatitude() == -1.0 ||
                                      topLeftCorner.getLongitude() == -1.0 ||
                                      bottomRightCorner.getLatitude() == -1.0 ||
                                      bottomRightCorner.getLongitude() == -1.0);

        // Both corners must be set before building, because the check above reads them directly. A
        // corner left null throws NullPointerException.
        if (!paramsProperlySet)
            throw new IllegalArgumentException("Url param contains empty field");

        MTPQueryParams queryParams = new MTPQueryParams();
        // There is one "db" pair per flag set in type. A type of 0 sends no db parameter at all.
        queryParams.putParams(getTypeArgStr());

        // Example: for type 3, zoom 12, top left (lon 2.5, lat 48.0) and bottom right (lon 3.0,
        // lat 47.5), the URL is
        // <base>/pod/find/3/<authKey>/<lang>/2.5:48.0:3.0:47.5/12?db=REST&db=HOT.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getBaseUrl())
                .addPathParams(SPECIFIC_PART_1)
                .addPathParams(SPECIFIC_PART_2)
                .addPathParams(FRONT_REQUEST_VERSION_VALUE)
                .addPathParams(authKey)
                .addPathParams(RequestHelper.getServerLanguage())
                .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                .addPathParams(zoomLevel + "")
                .setQueryParams(queryParams);

        setUrlBuilder(urlBuilder);
        setClazz(VMPodRequestResponse.class);

        return super.buildRequest();
    }

    /**
     * Transform the type flags into database query params to be used in the request.
     */
    public List<NameValuePair> getTypeArgStr()
    {
        // The type is a bit mask, so flags combine with |. Pairs are added in the order of the
        // checks below, so type 3 gives db=REST then db=HOT. The value 16 has no constant here and
        // adds nothing.
        List<NameValuePair> poiDBList = new ArrayList<NameValuePair>();
        if ((type & VMFrontServerPodTypeRestaurant) == VMFrontServerPodTypeRestaurant) poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "REST"));
        if ((type & VMFrontServerPodTypeHotel) == VMFrontServerPodTypeHotel) poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "HOT"));
        if ((type & VMFrontServerPodTypeTourisme) == VMFrontServerPodTypeTourisme) poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "GV"));
        if ((type & VMFrontServerPodTypeParking) == VMFrontServerPodTypeParking) poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "PRK"));
        if ((type & VMFrontServerPodTypeServices) == VMFrontServerPodTypeServices) poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "STS"));
        if ((type & VMFrontServerPodTypeTrafficEvt) == VMFrontServerPodTypeTrafficEvt) poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "EVT"));

        return poiDBList;
    }

    /**
     * @return The longitude and the latitude of the top left corner formatted in a string.
     */
    private String getTopLeftCornerCoordinates()
    {
        // Longitude comes before latitude, and both use Java double formatting, so lon 2.5 and lat
        // 48 give "2.5:48.0".
        return topLeftCorner.getLongitude() + ":" + topLeftCorner.getLatitude();
    }

    /**
     * @return The longitude and the latitude of the bottom right corner formatted in a string.
     */
    private String getBottomRightCornerCoordinates()
    {
        return bottomRightCorner.getLongitude() + ":" + bottomRightCorner.getLatitude();
    }
}
