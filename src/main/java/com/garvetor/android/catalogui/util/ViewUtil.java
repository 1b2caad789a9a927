/*
 * Static helper that widens a child's touch area through a TouchDelegate on its parent.
 */
package com.garvetor.android.catalogui.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {

	/** Extra touch margin around the child, in dp. */
	private static final int EXPAND_DP = 24;

	/**
	 * Lets touches on the parent within a margin around the child reach the child. The bounds
	 * are taken once the parent is laid out.
	 */
	public static void expandClickArea(final View parent, final View child) {
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				child.getHitRect(bounds);
				int margin = (int) (EXPAND_DP * parent.getResources().getDisplayMetrics().density);
				// getHitRect gives the rect in the parent's coordinates. With density 2 the margin
				// is 48 px, so a hit rect of (100,100,140,140) grows to (52,52,188,188). A parent
				// holds one delegate, so a later call replaces it.
				bounds.inset(-margin, -margin);
				parent.setTouchDelegate(new TouchDelegate(bounds, child));
			}
		});
	}
}
