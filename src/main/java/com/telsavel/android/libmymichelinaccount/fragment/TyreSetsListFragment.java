/*
 * tyreSets is the single list behind the ArrayAdapter, so every mutator edits it and then calls
 * notifyDataSetChanged. Clicks are cast straight to the host activity, so it must implement both
 * TyreSetListItemClickListener and TyreSetListItemLongClickListener. The vehicle button getters
 * search the inflated view and so work only after onCreateView.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemClickListener;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemLongClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle form: the vehicle's specifications (the screen joins their buttons) and its tyre
 * sets. Tapping a set, or "add a tyre set" (position -1), goes to the screen, a
 * {@link TyreSetListItemClickListener}; a long tap, to its {@link TyreSetListItemLongClickListener}.
 */
public class TyreSetsListFragment extends ListFragment {

	/**
	 * Final and handed to the adapter by reference; only its contents change, so the adapter
	 * always shows this same list.
	 */
	private final List<APITyreSet> tyreSets = new ArrayList<APITyreSet>();
	private ArrayAdapter<APITyreSet> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tyre_sets_list, container, false);
		view.findViewById(R.id.tyre_set_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TyreSetListItemClickListener) getActivity()).onListItemClick(null, -1);
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ArrayAdapter shows each set through its toString and works on tyreSets itself rather
		// than a copy.
		adapter = new ArrayAdapter<APITyreSet>(getActivity(), android.R.layout.simple_list_item_1, tyreSets);
		setListAdapter(adapter);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View item, int position, long id) {
				((TyreSetListItemLongClickListener) getActivity()).onLongClick(tyreSets.get(position), position);
				// Returning true consumes the long tap, so no ordinary click follows it.
				return true;
			}
		});
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		((TyreSetListItemClickListener) getActivity()).onListItemClick(tyreSets.get(position), position);
	}

	public View getBrandButton() {
		return getView().findViewById(R.id.vehicle_brand);
	}

	public View getRangeButton() {
		return getView().findViewById(R.id.vehicle_range);
	}

	public View getModelButton() {
		return getView().findViewById(R.id.vehicle_model);
	}

	public View getEngineButton() {
		return getView().findViewById(R.id.vehicle_engine);
	}

	public View getYearButton() {
		return getView().findViewById(R.id.vehicle_year);
	}

	public View getFuelTypeButton() {
		return getView().findViewById(R.id.vehicle_fuel_type);
	}

	public View getDistanceUnitButton() {
		return getView().findViewById(R.id.vehicle_distance_unit);
	}

	public View getDistanceEditText() {
		return getView().findViewById(R.id.vehicle_distance);
	}

	/**
	 * Returns the live list, not a copy; changes made through it show up only after one of the
	 * methods below calls notifyDataSetChanged.
	 */
	public List<APITyreSet> getTyreSets() {
		return tyreSets;
	}

	/**
	 * Shows these tyre sets in place of the listed ones (replace), or after them.
	 */
	public void setTyreSets(List<APITyreSet> sets, boolean replace) {
		// With replace false the new sets are appended; e.g. 2 listed sets plus 3 given ones show
		// 5 rows. adapter is created in onViewCreated, so this method must not run before the view
		// exists.
		if (replace) {
			tyreSets.clear();
		}
		tyreSets.addAll(sets);
		adapter.notifyDataSetChanged();
	}

	public void addTyreSet(APITyreSet tyreSet) {
		tyreSets.add(tyreSet);
		adapter.notifyDataSetChanged();
	}

	/**
	 * index must be a valid position in tyreSets, such as the position passed to the click
	 * listener.
	 */
	public void editTyreSet(APITyreSet tyreSet, int index) {
		tyreSets.set(index, tyreSet);
		adapter.notifyDataSetChanged();
	}

	public void deleteTyreSet(int index) {
		tyreSets.remove(index);
		adapter.notifyDataSetChanged();
	}
}
