/*
 * Builds the roaming screen from one layout, wraps its parts in four controllers, and feeds each
 * RoamingSnapshot event to all of them. A snapshot with a GPS error shows the waiting view with a
 * GPS message; any other snapshot hides it and shows the information container. The last snapshot
 * is kept, saved, restored, and replayed in onResume, so a recreated or resumed view shows current
 * data. Clicks post an open action for the declaration fragment only while the waiting view is
 * hidden. The coming events swipe timer runs between onResume and onPause.
 */
package com.garvetor.android.roamingui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvetor.android.catalogui.controller.PrioritizedInstructionAndTimeViewController;
import com.garvetor.android.catalogui.controller.SpeedLimitController;
import com.garvetor.android.catalogui.domain.InformationLevel;
import com.garvetor.android.catalogui.domain.MessageType;
import com.garvetor.android.catalogui.domain.WaitingMessage;
import com.garvetor.android.catalogui.event.DeclarationFragmentEvent;
import com.garvetor.android.catalogui.view.PrioritizedInstructionView;
import com.garvetor.android.catalogui.view.SpeedInformationView;
import com.garvetor.android.catalogui.view.WaitingView;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.domain.NewRoamingResponseMessage;
import com.garvetor.android.roamingui.view.IncomingEventView;
import com.garvetor.android.roamingui.view.RoadNameInstructionView;
import com.garvetor.android.roamingui.view.RoamingDistanceTimeView;
import com.garvetor.android.roamingui.viewmodel.ComingEventsViewController;
import com.garvetor.android.roamingui.viewmodel.RoadNameViewControler;

/**
 * Shows roaming snapshot data through four controllers and covers it with the waiting view when
 * GPS is lost.
 */
public class FragmentRoaming extends Fragment {
    

    /**
     * Controllers are created in onCreateView, and each snapshot reaches all four through
     * updateControler.
     */
    private RoadNameViewControler roadNameViewControler;

    private SpeedLimitController speedLimitController;

    private PrioritizedInstructionAndTimeViewController prioritizedInstructionController;

    private ComingEventsViewController comingEventsViewController;

    /**
     * Also handed to the instruction controller, and clickable for the same open action as the
     * whole view.
     */
    private RoamingDistanceTimeView distanceTimeView;

    private WaitingView waitingView;

    /**
     * Made visible for any snapshot without a GPS error; a GPS error leaves its visibility as it
     * was.
     */
    private View informationContainerView;

    /**
     * Last snapshot handled by onEvent, or the one restored from the saved state; it is null
     * before either happens.
     */
    private RoamingSnapshot roamingSnapshot;

    /**
     * Bundle key for the snapshot; the instruction controller stores its own state in the same
     * bundle.
     */
    private String KEY_ROAMING_SNAPSHOT = "key_roaming_snapshot";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View viewContainer = inflater.inflate(R.layout.fragment_roaming, container, false);
        SpeedInformationView speedInformationView = (SpeedInformationView) viewContainer.findViewById(R.id.speed_information_view);
        RoadNameInstructionView roadNameInstructionView = (RoadNameInstructionView) viewContainer.findViewById(R.id.roadname_instruction_view);
        informationContainerView = viewContainer.findViewById(R.id.layout_information_container);
        waitingView = (WaitingView) viewContainer.findViewById(R.id.waiting_view);

        PrioritizedInstructionView prioritizedInstructionView = (PrioritizedInstructionView) viewContainer.findViewById(R.id.prioritized_instruction_view);
        roadNameViewControler = new RoadNameViewControler(roadNameInstructionView);
        speedLimitController = new SpeedLimitController(speedInformationView);
        distanceTimeView = (RoamingDistanceTimeView) viewContainer.findViewById(R.id.distance_time_view);
        prioritizedInstructionController = new PrioritizedInstructionAndTimeViewController(prioritizedInstructionView, distanceTimeView);
        IncomingEventView incomingEventView = (IncomingEventView) viewContainer.findViewById(R.id.incoming_event_view);
        comingEventsViewController = new ComingEventsViewController(getActivity(), getFragmentManager(), incomingEventView);

        // The same click rule is set on the distance and time view and on the root view, each with
        // its own listener instance.
        distanceTimeView.setOnClickListener(createClickClistener());
        viewContainer.setOnClickListener(createClickClistener());
        return viewContainer;
    }

    private View.OnClickListener createClickClistener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the waiting view covers the screen.
                if (waitingView.getVisibility() != View.VISIBLE) {
                    BusProvider.getInstance().post(DeclarationFragmentEvent.getOpenAction());
                }
            }
        };
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the instruction controller already exists when its state is
        // restored; the restored snapshot itself is only applied in onResume.
        if (savedInstanceState != null) {
            roamingSnapshot = savedInstanceState.getParcelable(KEY_ROAMING_SNAPSHOT);
            if (prioritizedInstructionController != null) {
                prioritizedInstructionController.onRestoreState(savedInstanceState);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the stored snapshot through onEvent so the fresh views and controllers show it;
        // onEvent stores it again and persists it through LoggingFacade.
        if (roamingSnapshot != null) {
            onEvent(roamingSnapshot);
        }
        // Started here and stopped in onPause, so the swipe timer only runs while the fragment is
        // resumed.
        comingEventsViewController.startTimerSwipe();
    }

    @Override
    public void onPause() {
        super.onPause();
        comingEventsViewController.stopTimerSwipe();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_ROAMING_SNAPSHOT, roamingSnapshot);

        if (prioritizedInstructionController != null) {
            prioritizedInstructionController.onSaveState(outState);
        }

    }

    /**
     * Update the view with the information contained in the new snapshot of Roaming
     * @param roamingSnapshot the current snapchot of roaming
     */
    public void onEvent(final RoamingSnapshot roamingSnapshot) {
        // GPS_ERROR is the only state checked; in both branches the controllers are still updated
        // and the snapshot is kept.
        if (roamingSnapshot.getUserLocationState() == UserLocationState.GPS_ERROR) {
            // location has been lost
            waitingView.setVisibility(View.VISIBLE);
            WaitingMessage message = new WaitingMessage(InformationLevel.WAITING, MessageType.GPS_ERROR);
            waitingView.displayMessage(message, R.string.waitingGPS);
        } else {
            waitingView.setVisibility(View.GONE);
            informationContainerView.setVisibility(View.VISIBLE);
        }

        updateControler(roamingSnapshot);
        this.roamingSnapshot = roamingSnapshot;

        // Every handled snapshot, including replays from onResume, is passed to the logging
        // facade.
        LoggingFacade.getInstance().persistObject(roamingSnapshot);
    }

    /**
     * Handle the signal NewRoamingResponseMessage and send it to the PrioritizedInstructionAndTimeViewController so that it can handle the information
     * @param newRoamingResponseMessage the received signal
     */
    public void onEvent(final NewRoamingResponseMessage newRoamingResponseMessage) {
        // The null check covers events that arrive before onCreateView has built the controller.
        if (prioritizedInstructionController != null) {
            prioritizedInstructionController.onNewRoamingResponseReceived();
        }
    }

    private void updateControler(final RoamingSnapshot roamingSnapshot) {
        prioritizedInstructionController.updateWithSnapshot(roamingSnapshot);
        speedLimitController.updateWithSnapshot(roamingSnapshot);
        roadNameViewControler.updateInstructionViewWithSnapshot(roamingSnapshot);
        comingEventsViewController.updateInstructionViewWithSnapshot(roamingSnapshot);
    }
}
