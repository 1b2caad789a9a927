/*
 * Shows the main direction name as an upper-case header and reports whether it should be visible,
 * leaving the caller to set its visibility.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telsavel.android.libguidanceui.R;

import java.util.Locale;

public class MainDirectionView extends LinearLayout {

	private final AutoResizeTextView headerTextView;

	public MainDirectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.main_direction_textview, this, true);
		headerTextView = (AutoResizeTextView) findViewById(R.id.headerTextView);
	}
	
	/**
	 * Returns VISIBLE only for a name with at least one character left after trim(), and
	 * upper-cases it using the default locale. For null or blank input, such as "  ", the old text
	 * stays and GONE is returned.
	 */
	public int updateDirectionName(String mainRoadName) {

		int visibility = View.GONE ;

		if (mainRoadName != null && mainRoadName.trim().length() >= 1) {
			headerTextView.setText(mainRoadName.toUpperCase(Locale.getDefault()));
			visibility = View.VISIBLE ;
		} 
		
		return visibility ;
	}
}
