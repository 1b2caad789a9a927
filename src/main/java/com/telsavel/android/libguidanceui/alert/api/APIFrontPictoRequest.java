/*
 * Download request for one alert picture: the URL is the shared base plus the path given at
 * construction, and the reply goes to an APIFrontPictoParser that writes the image to the given
 * file.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;

import java.io.File;

public class APIFrontPictoRequest extends APIFrontRequest<byte[]>
{
    public static final String IMG_BASE_URL_PROD = "download.static-host.example/mobile/static/msr/alert_icon/android";

    public static final String IMG_BASE_URL_DEV = "build-machine.dev-host.example/~ci/mobilestatic-trunk/dist/static/msr/alert_icon/android";

    /**
     * Static and shared by every picto request, so reassigning it switches the base for all later
     * requests; it starts at the production base.
     */
    public static String defaultUrlBase = IMG_BASE_URL_PROD;

    private final String specificPath;

    public APIFrontPictoRequest(String specificPath, File file)
    {
        this.specificPath = specificPath;
        this.setResponseParser(new APIFrontPictoParser(file));
    }

    @Override
    public String getURLBase()
    {
        return defaultUrlBase;
    }

    @Override
    public String getURLSpecificPart()
    {
        return specificPath;
    }
}
