/*
 * A LinearLayout whose only job is to inflate the distance and time layout into itself. Its single
 * constructor takes an AttributeSet, so it is used from XML.
 */
package com.garvetor.android.roamingui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garvetor.android.roamingui.R;

/**
 View inflating the distance and time layout
 */
public class RoamingDistanceTimeView extends LinearLayout {

    public RoamingDistanceTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated views become children of this layout, and no references to them are kept.
        LayoutInflater.from(context).inflate(R.layout.layout_distance_time_view, this, true);
    }
}
