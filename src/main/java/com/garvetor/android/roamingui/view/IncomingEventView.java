/*
 * Shows upcoming events in one of three modes: an empty-state text, a single event view, or a
 * ViewPager with a line indicator for several events. The constructor only looks up the child
 * views. initWithAdapter must be called before any other method, because every other method uses
 * the adapter it stores. The same adapter also fills the single-event view through initiateHolder
 * and updateView. updateVisibility picks which views appear, based on flags the caller computes.
 */
package com.garvetor.android.roamingui.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.adapter.ComingEventPagerAdapter;
import com.garvetor.android.roamingui.adapter.ZoomOutPageTransformer;
import com.garvetor.android.roamingui.viewmodel.ComingEventViewModel;

import java.util.List;

/**
 * Incoming view
 */
public class IncomingEventView extends LinearLayout {

    private ViewPager viewPager;
    private InfiniteLinePageIndicator indicator;
    private ComingEventPagerAdapter pageAdapter;
    private TextView viewEmpty;
    private View comingEventSingle;

    /**
     * This is the only constructor, so the view is meant to be inflated from XML.
     */
    public IncomingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.incoming_event_layout, this, true);
        viewPager = (ViewPager) findViewById(R.id.view_pager_event_future);
        indicator = (InfiniteLinePageIndicator) findViewById(R.id.coming_event_indicator);
        viewEmpty = (TextView) findViewById(R.id.coming_event_empty);
        comingEventSingle = findViewById(R.id.coming_event_future_single);
    }

    public void initWithAdapter(ComingEventPagerAdapter pageAdapter, ViewPager.OnPageChangeListener changeListener) {
        this.pageAdapter = pageAdapter;
        viewPager.setAdapter(this.pageAdapter);
        // The zoom-out transformer is applied only when the API level is above 11. On older
        // levels, pages change without it.
        if(Build.VERSION.SDK_INT > 11) {
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }
        // The indicator is bound to the pager only after the pager has its adapter.
        indicator.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(changeListener);
        pageAdapter.initiateHolder(comingEventSingle);
    }

    /**
     * Refreshes the adapter, then moves the indicator to the pager's current page. The pager
     * itself does not move.
     */
    public void setCurrentItem() {
        pageAdapter.notifyDataSetChanged();
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    /**
     * Refreshes the adapter, then moves the pager and the indicator together to the given page.
     */
    public void setCurrentItemPage(int item) {
        pageAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(item);
        indicator.setCurrentItem(item);
    }

    public void updateVisibility(boolean isEmpty, boolean isSingle, boolean isMultiple) {
        // The flags are applied independently, and the pager and indicator share isMultiple. For
        // example, isEmpty true with the other two false shows only the empty text. If all three
        // are false, everything is hidden.
        viewEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        indicator.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
        comingEventSingle.setVisibility(isSingle ? View.VISIBLE : View.GONE);
    }

    public void updateSingleView(ComingEventViewModel comingEventViewModel) {
        pageAdapter.notifyDataSetChanged();
        pageAdapter.updateView(comingEventSingle, comingEventViewModel);
    }

    /**
     * Only the page currently shown is refreshed, using the list element at the same index.
     * newEvents must hold more entries than the current index. For example, with current page 2
     * and a list of two events, get(2) throws IndexOutOfBoundsException.
     */
    public void update(List<ComingEventViewModel> newEvents) {
        pageAdapter.update(viewPager.getCurrentItem(), newEvents.get(viewPager.getCurrentItem()));
        pageAdapter.notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * The count comes from the adapter, not from the number of pages currently laid out.
     */
    public int getCount() {
        return pageAdapter.getCount();
    }
}
