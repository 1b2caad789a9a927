/*
 * Two connectivity states that are posted on the shared event bus.
 */
package com.garvetor.android.mapmatching.network;

public enum NetworkStatus {
  NETWORK_ENABLE,
  NETWORK_DISABLE;

}
