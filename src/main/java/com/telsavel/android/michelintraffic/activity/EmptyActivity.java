/*
 * An activity whose only work is to set the activity_empty layout as its content; it keeps no
 * state and handles no input.
 */
package com.telsavel.android.michelintraffic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.telsavel.android.michelintraffic.R;

/**
 * Activity showing an empty layout.
 * 
 *
 */
public class EmptyActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty);
	}

}
