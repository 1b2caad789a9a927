/*
 * Same map fragment as its parent but inflated from a layout with a header, whose auto-resizing
 * text view is kept in directionView for subclasses to fill.
 */
package com.garvetor.android.guidanceui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvetor.android.catalogui.view.AutoResizeTextView;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.map.view.CustomMapFrame;

public class MapFragmentWithHeader extends MapFragment {

	protected AutoResizeTextView directionView;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapframe_with_header,
                container, false);
        
        // The parent's fields must be assigned here before init, which configures the map through
        // them.
        mapFrame = (CustomMapFrame) view.findViewById(R.id.fragment_mapframe);
        zoomControlView = (LinearLayout) view.findViewById(R.id.layout_control_container);
        
        directionView=(AutoResizeTextView) view.findViewById(R.id.header);
        
        init(savedInstanceState);
        
        return view;
    }
	
}
