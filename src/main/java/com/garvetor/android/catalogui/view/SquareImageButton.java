/*
 * Changes only measuring, not drawing or clicks.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton as high as it is wide.
 */
public class SquareImageButton extends ImageButton {

	public SquareImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed as the height spec too, so both sides are measured under the
		// same constraint; an exact width of 120 px gives a height of 120 px.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
