/*
 * Displays waiting and error messages in a WaitingView, plus a promise view whose visibility
 * follows PromiseVisibility events and is kept across state saves. Each WaitingMessage type maps
 * to string resources, and the whole view swallows touches so nothing beneath it reacts.
 */
package com.garvetor.android.roamingui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.catalogui.domain.WaitingMessage;
import com.garvetor.android.catalogui.view.WaitingView;
import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.domain.PromiseVisibility;

public class FragmentMessage extends Fragment {

    /**
     * Bundle key for the promise view visibility; the stored value is one of the View visibility
     * constants.
     */
    private static final String PROMISE_VISIBILITY = "visibile";

    protected WaitingView waitingView;
    protected View promiseView;
    private int promiseVisibility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        waitingView = (WaitingView) view.findViewById(R.id.view_waiting_view);
        promiseView = view.findViewById(R.id.view_promise_view);
        waitingView.setWaitingColor(Color.WHITE, Color.BLACK);
        if (savedInstanceState != null) {
            // Without a saved state the promise view keeps its layout visibility; with one, a
            // missing key falls back to VISIBLE.
            promiseView.setVisibility(savedInstanceState.getInt(PROMISE_VISIBILITY, View.VISIBLE));
        }
        // Returning true consumes every touch, so touches do not reach views below this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the visibility as it is now, whether it came from the layout, a restore or a
        // PromiseVisibility event.
        outState.putInt(PROMISE_VISIBILITY, promiseView.getVisibility());
        super.onSaveInstanceState(outState);
    }

    /**
     * Update the waitingView with the message text matching the message type
     * @param waitingMessage the message to display
     */
    public void onEvent(final WaitingMessage waitingMessage) {
        // Example: ERROR_SERVER_TEMPORARY shows the data loading text plus a retrying line, while
        // a type not listed here throws IllegalArgumentException.
        switch (waitingMessage.getType()) {
        case DOWNLOAD_WAITING:
            getWaitingView().displayMessage(waitingMessage, R.string.data_loading);
            break;
        case ROAMING_WAITING:
            getWaitingView().displayMessage(waitingMessage, R.string.roaming_loading);
            break;
        case ERROR_SERVER_TEMPORARY:
            getWaitingView().displayMessage(waitingMessage, R.string.data_loading, R.string.data_loading_retrying);
            break;
        case ERROR_SERVER_FATAL_SPECIFIC:
            getWaitingView().displayMessage(waitingMessage, R.string.errorServerFatalSpecific);
            break;
        case ERROR_SERVER_FATAL_TECHNICAL:
            getWaitingView().displayMessage(waitingMessage, R.string.errorServerFatalTechnical);
            break;
        case GPS_WAITING:
            getWaitingView().displayMessage(waitingMessage, R.string.waitingGPS);
            break;
        case NETWORK_WAITING:
            getWaitingView().displayMessage(waitingMessage, R.string.waiting_for_network);
            break;
        default:
            throw new IllegalArgumentException("unknowned waiting message code " + waitingMessage.getType());
        }
    }

    /**
     * Set promiseView visibility.
     * @param promiseVisibility whether the promise view should be shown
     */
    public void onEvent(final PromiseVisibility promiseVisibility) {
        // A null event or a false flag hides the promise view with GONE; nothing happens before
        // the view exists.
        if (promiseVisibility != null && promiseVisibility.shouldDisplayPromise() && promiseView != null) {
            promiseView.setVisibility(View.VISIBLE);
        } else if (promiseView != null) {
            promiseView.setVisibility(View.GONE);
        }
    }

    /**
     * Used by onEvent for every message, so a subclass can return another WaitingView.
     */
    protected WaitingView getWaitingView() {
        return waitingView;
    }
}
