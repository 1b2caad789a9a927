/*
 * Two shared statics that MSRApplication fills at startup; until then both are null.
 */
package com.telsavel.android.libvmapiclient.url;

/**
 * The base (host and path, no scheme) and the key of the front servers. The app sets them from
 * its settings.
 */
public class APIURL
{
    public static String defaultUrlBase;

    public static String defaultAuthKey;
}
