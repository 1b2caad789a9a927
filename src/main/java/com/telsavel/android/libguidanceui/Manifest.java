/*
 * Permission name constants for cloud-to-device and YNP messages, copied under the guidance UI
 * package.
 */
package com.telsavel.android.libguidanceui;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.telsavel.android.michelintraffic.permission.C2D_MESSAGE";
    public static final String YNP_MESSAGE="com.telsavel.android.michelintraffic.permission.YNP_MESSAGE";
  }
}
