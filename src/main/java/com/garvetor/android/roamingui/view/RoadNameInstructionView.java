/*
 * TextView that centres its text and shows the roadName of a RoadNameViewModel as given, with no
 * formatting of its own.
 */
package com.garvetor.android.roamingui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.garvetor.android.roamingui.viewmodel.RoadNameViewModel;

/**
 * Shows the name of the road being driven (one line per name, or "--").
 */
public class RoadNameInstructionView extends TextView {

    public RoadNameInstructionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void update(RoadNameViewModel roadNameViewModel) {
        // A null view model throws NullPointerException here.
        setText(roadNameViewModel.roadName);
    }
}
