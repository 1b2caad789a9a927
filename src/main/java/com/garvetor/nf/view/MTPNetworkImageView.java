/*
 * Subclasses Volley's NetworkImageView without adding behaviour; each of the three view
 * constructors passes its arguments straight to the parent, so both code and XML layouts can
 * create it.
 */
package com.garvetor.nf.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class MTPNetworkImageView extends NetworkImageView {

	public MTPNetworkImageView(Context context) {
		super(context);
	}

	public MTPNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTPNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
