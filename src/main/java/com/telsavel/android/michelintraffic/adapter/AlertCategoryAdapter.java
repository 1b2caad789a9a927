/*
 * Backs a list of alert categories. Count and items come straight from the given list, which is
 * held by reference rather than copied, so changes to it appear after notifyDataSetChanged.
 */
package com.telsavel.android.michelintraffic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvetor.android.alert.domain.AlertCategory;
import com.telsavel.android.michelintraffic.views.AlertCategoryItemView;

import java.util.List;

/**
 * Shows alert categories as AlertCategoryItemViews, using the row position as the item id.
 */
public class AlertCategoryAdapter extends BaseAdapter {

	private final List<AlertCategory> categories;

	public AlertCategoryAdapter(List<AlertCategory> categories) {
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position ids are not stable across changes to the list, and hasStableIds keeps the
		// BaseAdapter default of false.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AlertCategory category = categories.get(position);
		AlertCategoryItemView itemView;
		// A recycled row is cast to AlertCategoryItemView, which holds while this adapter alone
		// fills the list; reuse rebinds it to the new category instead of building a new view.
		if (convertView != null) {
			itemView = (AlertCategoryItemView) convertView;
			itemView.reuse(category);
		} else {
			itemView = new AlertCategoryItemView(parent.getContext(), category);
		}
		return itemView;
	}
}
