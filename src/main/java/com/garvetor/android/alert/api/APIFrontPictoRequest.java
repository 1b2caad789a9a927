package com.garvetor.android.alert.api;

import com.garvetor.android.alert.parser.APIFrontPictoParser;
import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;

import java.io.File;

/**
 * Front request to get a picto from an external api.
 * 
 */
public class APIFrontPictoRequest extends APIFrontRequest<byte[]> {

    public static final String IMG_BASE_URL_PROD = "download.telsavel.com/mobile/static/msr/alert_icon/android";

    public static final String IMG_BASE_URL_DEV = "build-host.example/~ci/mobilestatic-trunk/dist/static/msr/alert_icon/android";

    /**
     * static url base, dev or production.
     */
    public static String defaultUrlBase = IMG_BASE_URL_PROD;

    private final String specificPath;


    /**
     * constructor.
     * 
     * @param specificPath relative path of the picto (ex: /path/TC_AC.png)
     * @param tempFile file where download image file
     */
    public APIFrontPictoRequest(String specificPath, File tempFile) {
        // The request keeps only the relative path; it is appended to the base URL from
        // getURLBase().
        this.specificPath = specificPath;
        // The parser is given tempFile to hold the downloaded image; this class never reads or
        // deletes it.
        setResponseParser(new APIFrontPictoParser(tempFile));
    }


    @Override
    public String getURLBase() {
        // The static field is read on every call, so changing defaultUrlBase also affects requests
        // already built.
        return defaultUrlBase;
    }


    @Override
    public String getURLSpecificPart() {
        return specificPath;
    }
}
