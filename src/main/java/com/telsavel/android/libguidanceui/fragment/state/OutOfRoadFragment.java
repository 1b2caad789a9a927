/*
 * Shows a waiting screen, inflated from the recalculation layout, whose label the owner can change
 * by passing a string resource id.
 */
package com.telsavel.android.libguidanceui.fragment.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.fragment.BaseFragment;

public class OutOfRoadFragment extends BaseFragment {

	public static final String NAME = "OutOfRoadFragment";
	private TextView waitingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_recalcul, container, false);
		waitingView = (TextView) v.findViewById(R.id.waiting_label);
		v.setContentDescription(getString(R.string.cd_out_of_road));
		return v;
	}
	
	/**
	 * Call only after onCreateView, because waitingView is assigned there. The argument is a
	 * string resource id, not literal text.
	 */
	public void updateWaitingView(int ressourceId) {
		waitingView.setText(ressourceId);
	}

}
