/*
 * Draws equal horizontal lines across the padded width, one per page, with the current page in
 * white. setViewPager and setCurrentItem only store the value and invalidate, and onDraw reads the
 * adapter on every draw. Nothing here listens to the pager, so currentItem changes only through
 * setCurrentItem.
 */
package com.garvetor.android.roamingui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.garvetor.android.roamingui.adapter.CustomInfiniteAdapter;

/**
 * Page indicator of the coming-events pager: one short line per page, the current one
 * highlighted. For a looping adapter (CustomInfiniteAdapter) it shows the real pages.
 */
public class InfiniteLinePageIndicator extends View {

    private static final float GAP_DP = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentItem;

    public InfiniteLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int current = currentItem;
        // Maps the raw pager index to a real page, so the looping adapter's inflated count never
        // reaches the drawing.
        if (adapter instanceof CustomInfiniteAdapter) {
            count = ((CustomInfiniteAdapter) adapter).getRealCount();
            current = ((CustomInfiniteAdapter) adapter).convertIndexToReal(currentItem);
        }
        // With no pages nothing is drawn, which also avoids dividing by zero just below.
        if (count <= 0) {
            return;
        }
        float gap = GAP_DP * getResources().getDisplayMetrics().density;
        // Worked example: width 300 px, no padding, density 2 gives a gap of 8. With count 3, each
        // line is (300 - 16) / 3 ≈ 94.7 px.
        float lineWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (count - 1)) / count;
        float y = getHeight() / 2f;
        // The line is as thick as the padded height, at least 1 px, and centred vertically.
        paint.setStrokeWidth(Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom()));
        for (int i = 0; i < count; i++) {
            // A current index outside 0 to count-1 highlights no line.
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            float x = getPaddingLeft() + i * (lineWidth + gap);
            canvas.drawLine(x, y, x + lineWidth, y, paint);
        }
    }
}
