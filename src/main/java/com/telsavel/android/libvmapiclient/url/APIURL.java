package com.telsavel.android.libvmapiclient.url;

/**
 * The base (host and path, no scheme) of the front servers. The app sets it from its settings.
 */
public class APIURL
{
    public static String defaultUrlBase;
}
