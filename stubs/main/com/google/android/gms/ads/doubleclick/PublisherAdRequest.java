/*
 * Stand-in for Google's DoubleClick ad request (com.google.android.gms.ads.doubleclick), which is
 * not served. A request carries nothing: the stand-in ad views answer every request "no ad".
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static final class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
