/*
 * Shows a waiting label while off the road, whose text callers change through updateWaitingView.
 */
package com.garvetor.android.guidanceui.fragment.state;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.fragment.BaseFragment;

public class OutOfRoadFragment extends BaseFragment {

    public static final String NAME = "OutOfRoadFragment";
    private TextView waitingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_recalcul, container, false);
        waitingView = (TextView) v.findViewById(R.id.waiting_label);
        v.setContentDescription(getString(R.string.cd_out_of_road));
        return v;
    }

    /**
     * waitingView is only set in onCreateView, so this must be called after the view is created;
     * the argument is a string resource id.
     */
    public void updateWaitingView(final int ressourceId) {
        this.waitingView.setText(ressourceId);
    }

}
