/*
 * An empty Fragment subclass that other fragments here extend.
 */
package com.garvetor.android.guidanceui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {}
