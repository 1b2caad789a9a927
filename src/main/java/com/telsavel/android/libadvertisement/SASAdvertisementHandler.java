/*
 * The callback contract of the ad owner: every method gets the ad type id first, so one
 * implementation can serve several ad slots.
 */
package com.telsavel.android.libadvertisement;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

/**
 * Receives the SmartAdServer load results and state changes of one ad type, through
 * SASAdResponseListener.
 */
public interface SASAdvertisementHandler {

    void adLoadingCompleted(int adTypeId, SASAdElement adElement);

    void adLoadingFailed(int adTypeId, Exception exception);

    void onStateChanged(int adTypeId, SASAdView.StateChangeEvent event);
}
