/*
 * Keeps a pager of upcoming traffic events in step with each roaming snapshot and turns its pages
 * on a timer. Each snapshot's coming events are filtered by disabled categories and priority,
 * matched to stored traffic events, and turned into view models. The controller is also the
 * Runnable posted to its Handler: run moves one page forward, dragging cancels any pending move,
 * and the pager going idle schedules the next one. startTimerSwipe must be called once to start
 * the rotation.
 */
package com.garvetor.android.roamingui.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.garvetor.android.alert.business.BasedPriorityTrafficEventFilter;
import com.garvetor.android.alert.business.TrafficEventFilter;
import com.garvetor.android.alert.domain.TrafficEvent;
import com.garvetor.android.alert.facade.AlertCategoryFacade;
import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingui.adapter.ComingEventPagerAdapter;
import com.garvetor.android.roamingui.view.IncomingEventView;

import java.util.ArrayList;
import java.util.List;

public class ComingEventsViewController implements Runnable, ViewPager.OnPageChangeListener {

	/**
	 * Latest snapshot's models, read by run to size the rotation; null until the first update.
	 */
	private List<ComingEventViewModel> newEvents;
	private final long DELAY_SWIPE_IN_MS = 7500;
	/**
	 * The adapter gets this very list, so it is changed in place with clear and addAll and never
	 * reassigned, or the adapter would keep a stale list.
	 */
	private List<ComingEventViewModel> events = new ArrayList<ComingEventViewModel>();

	private IncomingEventView incomingEventView;
	private Handler handler;

	public ComingEventsViewController(Context ctx, FragmentManager fragmentManager, IncomingEventView incomingEventView) {
		this.incomingEventView = incomingEventView;
		ComingEventPagerAdapter pageAdapter = new ComingEventPagerAdapter(ctx, fragmentManager, events);
		this.incomingEventView.initWithAdapter(pageAdapter, this);
		// A Handler made with no arguments uses the constructing thread's Looper, so run executes
		// on that thread.
		handler = new Handler();
	}

	public void updateInstructionViewWithSnapshot(RoamingSnapshot roamingSnapshot) {
		List<ComingEventViewModel> newEvents = getComingEventViewModels(roamingSnapshot);
		// The shared list is only replaced when the count changes; with the same count the
		// existing pages are refreshed through update or updateSingleView instead.
		boolean hasListSizeChanged = newEvents.size() != incomingEventView.getCount();
		if(hasListSizeChanged) {
			events.clear();
			events.addAll(newEvents);
			incomingEventView.setCurrentItemPage(0);
		}

		// Called after the list refresh so visibility matches the new count.
		updateVisibility();
		if(!newEvents.isEmpty()) {
			if(newEvents.size() == 1) {
				incomingEventView.updateSingleView(newEvents.get(0));
			} else {				
				incomingEventView.update(newEvents);
			}
		}

		this.newEvents = newEvents;
	}

	private void updateVisibility() {
		// Exactly one of the three flags is true for any size.
		boolean empty = events.size() == 0;
		boolean one = events.size() == 1;
		boolean multiple = events.size() > 1;
		incomingEventView.updateVisibility(empty, one, multiple);
	}

	private List<ComingEventViewModel> getComingEventViewModels(RoamingSnapshot roamingSnapshot) {
		double distanceTraveled = roamingSnapshot.getDistanceTraveled();
		List<TrafficEventInstruction> trafficEventInstructions = removeDisableTrafficEvent(roamingSnapshot
				.getComingTrafficEvents());
		List<ComingEventViewModel> newEvents = new ArrayList<ComingEventViewModel>();
		for (TrafficEventInstruction trafficEventInstruction : trafficEventInstructions) {
			TrafficEvent event = TrafficOrmFacade.getInstance().getTrafficEvent(trafficEventInstruction.getEventCode());
			// Instructions whose event code has no stored traffic event are dropped, so the result
			// can be shorter than the filtered list.
			if (event != null) {
				ComingEventViewModel viewModel = new ComingEventViewModel(trafficEventInstruction, event,
						distanceTraveled);
				newEvents.add(viewModel);
			}
		}
		return newEvents;
	}

	public List<TrafficEventInstruction> removeDisableTrafficEvent(List<TrafficEventInstruction> trafficEventInstructions) {
		// Disabled categories are read again on every snapshot, so settings changes apply at the
		// next update.
		List<String> disabledEvent = AlertCategoryFacade.getDisabledCategories(incomingEventView.getContext());
		TrafficEventFilter trafficEventFilter = new BasedPriorityTrafficEventFilter();
		return trafficEventFilter.filterTrafficEvent(trafficEventInstructions, disabledEvent);
	}

	@Override
	public void run() {
		// With fewer than two events there is nothing to rotate.
		if (newEvents != null && newEvents.size() > 1) {
			// Wraps to the first page, e.g. 3 events on page 2 gives (2 + 1) % 3 = 0.
			int nextIndex = (incomingEventView.getCurrentItem() + 1) % newEvents.size();
			incomingEventView.setCurrentItemPage(nextIndex);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			stopTimerSwipe();
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Removing first leaves at most one pending move, however often the pager reports
			// idle.
			stopTimerSwipe();
			handler.postDelayed(this, DELAY_SWIPE_IN_MS);
			incomingEventView.setCurrentItem();
		}
	}

	/**
	 * Posts a single move; run does not repost itself, so later moves depend on the idle state
	 * callback.
	 */
	public void startTimerSwipe() {
		handler.postDelayed(this, DELAY_SWIPE_IN_MS);
	}

	/**
	 * Cancels every pending post of this controller on its Handler.
	 */
	public void stopTimerSwipe() {
		handler.removeCallbacks(this);
	}

}
