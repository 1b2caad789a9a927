/*
 * Process-wide static base URL; CommunityService appends each request path to it, so set it before
 * any request.
 */
package com.garvetor.community.util;

/**
 * Where the community server is.
 */
public final class ProfileUtils {

    private static String baseUrl;

    private ProfileUtils() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
