/*
 * Relays each guidance snapshot to the rest-and-vigilance controller and the action view while its
 * view exists. Listeners are registered in onViewCreated and dropped in onDestroyView, with
 * readyToReceiveData gating delivery in between. The controller's state is saved through
 * onSaveState, and a bundle given to onRestoreState is applied when the next view is created.
 */
package com.garvetor.android.guidanceui.fragment.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.controller.RestVigilanceContainerController;
import com.garvetor.android.guidanceui.fragment.BaseFragment;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.view.ActionView;
import com.garvetor.android.guidanceui.view.RestVigilanceContainerView;

import java.util.HashSet;
import java.util.Set;

public class StartedFragment extends BaseFragment implements SnapshotListener {

    /**
     * A HashSet, so re-adding the same listener is harmless and the order of notification is not
     * defined.
     */
    private final Set<SnapshotListener> snapshotListeners = new HashSet<SnapshotListener>();
    private RestVigilanceContainerController restVigilanceContainerController;
    private boolean readyToReceiveData;
    private ActionView actionView;
    private Bundle lastState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_started, container, false);
        v.setContentDescription(getString(R.string.cd_started));
        final RestVigilanceContainerView restVigilanceContainerView = (RestVigilanceContainerView) v
                .findViewById(R.id.container);
        restVigilanceContainerController = new RestVigilanceContainerController(restVigilanceContainerView);
        actionView = (ActionView) v.findViewById(R.id.activity_layout);
        // lastState is never cleared, so every later view creation reapplies the same bundle.
        if (lastState != null) {
            restVigilanceContainerController.onRestoreState(lastState);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        snapshotListeners.add(restVigilanceContainerController);
        snapshotListeners.add(actionView);
        readyToReceiveData = true;

    }

    @Override
    public void onDestroyView() {
        readyToReceiveData = false;
        snapshotListeners.clear();
        super.onDestroyView();
    }

    /**
     * Skipped before the first onCreateView, when no controller exists yet.
     */
    public void onSaveState(Bundle outState) {
        if (restVigilanceContainerController != null) {
            restVigilanceContainerController.onSaveState(outState);
        }
    }

    /**
     * Only stores the bundle; it takes effect at the next onCreateView, so it must be called
     * before the view is created.
     */
    public void onRestoreState(Bundle savedInstanceState) {
        lastState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // Snapshots arriving before onViewCreated or after onDestroyView are dropped.
        if (readyToReceiveData) {
            for (SnapshotListener snapshotListener : snapshotListeners) {
                snapshotListener.updateWithSnapshot(itiGuidanceSnapshot);
            }
        }
    }
}
