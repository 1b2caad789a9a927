/*
 * Broadcast receiver that, on each connectivity change, checks whether any network is available
 * and posts the matching NetworkStatus value on the shared bus for subscribers.
 */
package com.garvetor.android.mapmatching.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.mapmatching.utils.NetworkUtils;

/**
 * Send the status of network when the connectivity status change
 */
public class NetworkStatusChangedReceiver extends BroadcastReceiver  {


  /**
   * Filter to register this receiver with; it matches only connectivity-change broadcasts.
   */
  public static IntentFilter getIntentFilter() {
    return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Starts as enabled and switches to disabled only when NetworkUtils reports no network, so the
    // intent and its extras are never read.
    NetworkStatus status = NetworkStatus.NETWORK_ENABLE;
    if (!NetworkUtils.isNetworkAvailable(context)) {
      status = NetworkStatus.NETWORK_DISABLE;
    }
    BusProvider.getInstance().post(status);
  }
}
