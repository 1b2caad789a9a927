/*
 * Header strip that shows a main direction name in upper case and tells the caller which
 * visibility to apply, leaving it to the caller to set that visibility.
 */
package com.garvetor.android.guidanceui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvetor.android.catalogui.view.AutoResizeTextView;
import com.garvetor.android.guidanceui.R;

import java.util.Locale;

public class MainDirectionView extends LinearLayout  {

	private final AutoResizeTextView headerTextView;

	public MainDirectionView(Context context, AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.main_direction_textview, this, true);
		
		headerTextView = (AutoResizeTextView)findViewById(R.id.headerTextView);
	}
	
	/**
	 * Displays the direction name in upper case when it is not blank.
	 * @param directionName direction name to display
	 * @return Item visibility
	 */
	public int updateDirectionName(String directionName) {
		int visibility;
    	// A null or whitespace-only name returns GONE without clearing the text, so the previous
    	// name stays in the view until the caller hides it.
    	if ( directionName != null && directionName.trim().length() >= 1 ){
    		headerTextView.setText(directionName.toUpperCase(Locale.getDefault()));
    		visibility = View.VISIBLE;
    	} else {
    		visibility = View.GONE;
    	}
		return visibility;
	}

}
