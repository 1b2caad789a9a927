/*
 * Adapter over a list it keeps but does not copy: changes the caller makes to that list show up
 * once the adapter is notified.
 */
package com.garvetor.android.catalogui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvetor.android.catalogui.event.DeclarationTypeEvent;
import com.garvetor.android.catalogui.view.EventItemView;

import java.util.List;

/**
 * Grid adapter of the community report: one EventItemView per event type or direction.
 */
public class EventTypeItemAdapter extends BaseAdapter {

	/**
	 * Must not be null, since getCount calls size on it.
	 */
	private final List<DeclarationTypeEvent> items;

	public EventTypeItemAdapter(List<DeclarationTypeEvent> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public DeclarationTypeEvent getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell each time: reuse() only hides or highlights, it never resets a cell.
		EventItemView view = new EventItemView(parent.getContext());
		view.reuse(getItem(position));
		return view;
	}
}
