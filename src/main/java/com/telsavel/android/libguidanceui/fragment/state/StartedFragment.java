/*
 * Symbolic guidance screen that passes each snapshot on to two child views, the rest/vigilance
 * container and the action view. Both views are registered as listeners in onViewCreated and
 * dropped in onDestroyView, and a flag blocks dispatch outside that window. onRestoreState only
 * stores the bundle, and the container receives it on the next onCreateView, so restoring has to
 * happen before the view is created to take effect.
 */
package com.telsavel.android.libguidanceui.fragment.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.fragment.BaseFragment;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.view.ActionView;
import com.telsavel.android.libguidanceui.view.RestVigilanceContainerView;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;

import java.util.HashSet;
import java.util.Set;

public class StartedFragment extends BaseFragment implements SnapshotListener {
	
	private boolean readyToReceiveData;
	/**
	 * A set, so a view added twice is held once. Dispatch order among listeners is unspecified.
	 */
	private final Set<SnapshotListener> snapshotListeners = new HashSet<SnapshotListener>();

	private RestVigilanceContainerView restVigilanceContainerView;
	private ActionView actionView;
	private Bundle lastState;

	public StartedFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_started, container, false);

		v.setContentDescription(getString(R.string.cd_started));

		restVigilanceContainerView = (RestVigilanceContainerView) v.findViewById(R.id.container);
		actionView = (ActionView) v.findViewById(R.id.activity_layout);
		// lastState is not cleared after use, so every later view recreation restores the same
		// bundle again.
		if(lastState != null) {
			restVigilanceContainerView.onRestoreState(lastState);
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		snapshotListeners.add(restVigilanceContainerView);
		snapshotListeners.add(actionView);

		readyToReceiveData = true;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView so no snapshot reaches views that are being torn
		// down.
		readyToReceiveData = false;
		snapshotListeners.clear();
		super.onDestroyView();
	}

	public void onSaveState(Bundle outState) {
		// The container is null until the first onCreateView, and in that case nothing is written
		// to outState.
		if ( restVigilanceContainerView != null ) {
			restVigilanceContainerView.onSaveState(outState);
		}
	}

	public void onRestoreState(Bundle savedInstanceState) {
		// Only stored here; it is applied in onCreateView, when the container exists.
		lastState = savedInstanceState;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		// False before onViewCreated and after onDestroyView, so snapshots in those periods are
		// discarded.
		if(readyToReceiveData) {
			for (SnapshotListener snapshotListener : snapshotListeners) {
				snapshotListener.updateWithSnapshot(itiGuidanceSnapshot);
			}		
		}
	}
}
