package com.telsavel.android.libguidanceui;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
