/*
 * Backs the menu list from the given items, held by reference. getView builds a fresh MenuItemView
 * on each call and decides on the checkbox from the item's icon.
 */
package com.telsavel.android.michelintraffic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.domain.MenuItem;
import com.telsavel.android.michelintraffic.views.MenuItemView;

import java.util.List;

/**
 * Shows menu items as MenuItemViews. Only the two audio items (vocal activation and audio output)
 * show their checkbox.
 */
public class MenuCustomAdapter extends BaseAdapter {

	private final List<MenuItem> items;

	public MenuCustomAdapter(List<MenuItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as item ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MenuItem item = items.get(position);
		// MenuItemView has no reuse, so each row is built from its item.
		final boolean withCheckBox = item.getIdIcon() == R.drawable.ico_menu_vocal
				|| item.getIdIcon() == R.drawable.ico_bluetooth_v2;
		// convertView is never used, so every row shown while scrolling gets a new view. The
		// checkbox choice depends on the drawable id, so changing an item's icon also changes
		// whether its row shows a checkbox.
		return new MenuItemView(parent.getContext(), item, withCheckBox);
	}
}
