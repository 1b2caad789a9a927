/*
 * onLayout passes the content area, which is the view's size minus compound padding, to fit. fit
 * steps the text size down one pixel at a time, from the inflated size, until the text fits, then
 * applies that size.
 */
package com.garvetor.android.catalogui.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down to a minimum size, until it fits its height (and its
 * width for a single word). The size from the layout is the largest one used.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 10;

	private final float maxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated size in pixels. Every search starts here, so text can grow back after it has
		// shrunk.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (width > 0 && height > 0) {
			fit(width, height);
		}
	}

	private void fit(int width, int height) {
		CharSequence text = getText();
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		while (size > minSize) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), false);
			// Each try lays the text out at the width. The height check catches too many lines,
			// and the widest-word check catches a word wider than a line, which StaticLayout would
			// break inside the word.
			if (layout.getHeight() <= height && widestWord(text, paint) <= width) {
				break;
			}
			size -= 1;
		}
		// Skipping an unchanged size avoids another layout request. For example, with max 30 px
		// and min 20 px, if nothing fits then sizes 30 to 21 fail, the loop stops at 20, and 20 is
		// set.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
		}
	}

	private static float widestWord(CharSequence text, TextPaint paint) {
		float widest = 0;
		for (String word : text.toString().split("\\s+")) {
			widest = Math.max(widest, paint.measureText(word));
		}
		return widest;
	}
}
