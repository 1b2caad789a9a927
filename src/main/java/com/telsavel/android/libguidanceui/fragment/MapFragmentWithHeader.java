/*
 * Same map as its parent, but inflated from a layout that adds a header text view above the map.
 * It assigns the parent's map frame and zoom container fields itself and then runs the parent's
 * init.
 */
package com.telsavel.android.libguidanceui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.map.view.CustomMapFrame;
import com.telsavel.android.libguidanceui.view.AutoResizeTextView;

/**
 * Map with global header at top.
 * 
 */
public class MapFragmentWithHeader extends MapFragment {

    /**
     * Bound in onCreateView; nothing in this class sets its text.
     */
    protected AutoResizeTextView directionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapframe_with_header,
                container, false);
        mapFrame = (CustomMapFrame) view.findViewById(R.id.fragment_mapframe);
        zoomControlView = (LinearLayout) view.findViewById(R.id.layout_control_container);
        directionView = (AutoResizeTextView) view.findViewById(R.id.header);
        // Both parent fields must be assigned before this call, because init configures the map
        // frame and zoom controls.
        init(savedInstanceState);
        return view;
    }
}
