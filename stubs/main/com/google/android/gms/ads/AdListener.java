/*
 * Stand-in for Google's ads listener (com.google.android.gms.ads), which is not served. The
 * callbacks do nothing unless overridden, as in the library.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Error code given to onAdFailedToLoad when the server has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
