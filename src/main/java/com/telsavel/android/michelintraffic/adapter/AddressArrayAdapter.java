/*
 * Builds autocomplete rows for a list of APIAddress values, each shown in an AdressItemView.
 * Passing 0 as the layout resource to super is workable because getView builds its own views and
 * never inflates that id.
 */
package com.telsavel.android.michelintraffic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.michelintraffic.views.AdressItemView;

import java.util.List;

/**
 * The adapter for the autocomplete address
 *
 */
public class AddressArrayAdapter extends ArrayAdapter<APIAddress> {

	public AddressArrayAdapter(Context context, List<APIAddress> apiAdresses) {
		super(context, 0, apiAdresses);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final APIAddress addressToDisplay = getItem(position);
		AdressItemView addressItemView;
		// A recycled view is rebound only when it is an AdressItemView; any other view, or null,
		// leads to a new row.
		if(convertView != null && convertView instanceof AdressItemView){
			addressItemView = (AdressItemView) convertView;
			addressItemView.reuse(addressToDisplay);
		} else {
			addressItemView = new AdressItemView(parent.getContext(), addressToDisplay);
		}
		return addressItemView;
	}
}
