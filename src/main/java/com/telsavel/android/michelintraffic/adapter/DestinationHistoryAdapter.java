/*
 * Shows a list of APILocation destinations as DestinationHistoryItemView rows, using the position
 * as the item id.
 */
package com.telsavel.android.michelintraffic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.michelintraffic.views.DestinationHistoryItemView;

import java.util.ArrayList;
import java.util.List;

public class DestinationHistoryAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by the constructor argument, which is kept by reference, so the
	 * adapter reads that same list on every call.
	 */
	private List<APILocation> apiLocations = new ArrayList<APILocation>();
	
	public DestinationHistoryAdapter(List<APILocation> apiLocations){
		this.apiLocations = apiLocations;
	}
	
	@Override
	public int getCount() {
		return apiLocations.size();
	}

	@Override
	public Object getItem(int position) {
		return apiLocations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final APILocation destinationHistory = apiLocations.get(position);
		
		DestinationHistoryItemView destinationHistoryItemView;
		// The cast holds because this adapter returns only DestinationHistoryItemView rows, so any
		// recycled view is of that type.
		if(convertView != null){
			destinationHistoryItemView = (DestinationHistoryItemView) convertView;
			destinationHistoryItemView.reuse(destinationHistory);
		}else {
			destinationHistoryItemView = new DestinationHistoryItemView(parent.getContext(), destinationHistory);
		}
		return destinationHistoryItemView;
	}
}
