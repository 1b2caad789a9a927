/*
 * Stand-in for the SmartAdServer SDK's banner view (com.smartadserver.android.library), which is
 * not served. Loads answer "no ad" (see SASAdView).
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    public SASBannerView(Context context) {
        super(context);
    }
}
