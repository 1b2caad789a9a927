/*
 * setSpecs installs a fresh adapter over the given strings; it needs getActivity, so the fragment
 * must be attached first. The text of a tapped row is sent to the host activity, which must
 * implement ListItemSelectedListener, tagged with MMAStaticFields.SPECIFICATION.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telsavel.android.libmymichelinaccount.listener.ListItemSelectedListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;

import java.util.ArrayList;

/**
 * The choices for one specification of a vehicle or a tyre set (brands, ranges, widths...); the
 * one tapped goes to the screen, a {@link ListItemSelectedListener}.
 */
public class VehiclesSpecListFragment extends ListFragment {

	public void setSpecs(final ArrayList<String> specs) {
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, specs));
	}

	@Override
	public void onListItemClick(final ListView list, final View view, final int position, final long id) {
		((ListItemSelectedListener) getActivity()).onListItemSelectedListener(MMAStaticFields.SPECIFICATION,
				(String) getListAdapter().getItem(position));
	}
}
