/*
 * Drives the rest/vigilance panel from guidance snapshots. The constructor wraps the panel's speed
 * and prioritized-instruction subviews in their own controllers and registers the rest, vigilance
 * and time subviews as snapshot listeners. It also makes every part of the panel open the
 * declaration screen through the event bus. Each updateWithSnapshot call hides the whole panel
 * outside rest and vigilance phases; otherwise it fans the snapshot out to the sub-controllers and
 * listeners and then shows the panel. Saved state covers only the prioritized-instruction
 * controller.
 */
package com.garvetor.android.guidanceui.controller;

import android.os.Bundle;
import android.view.View;

import com.garvetor.android.catalogui.controller.PrioritizedInstructionController;
import com.garvetor.android.catalogui.controller.SpeedLimitController;
import com.garvetor.android.catalogui.event.DeclarationFragmentEvent;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.view.RestVigilanceContainerView;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.utils.BusProvider;

import java.util.ArrayList;
import java.util.List;

public class RestVigilanceContainerController implements SnapshotListener {

    private final SpeedLimitController speedLimitController;
    private final PrioritizedInstructionController prioritizedInstructionController;
    private RestVigilanceContainerView containerView;
    /**
     * Subviews that receive each snapshot unchanged, notified in insertion order: rest, vigilance,
     * then time information.
     */
    private final List<SnapshotListener> snapshotListeners = new ArrayList<>();

    public RestVigilanceContainerController(RestVigilanceContainerView containerView) {
        this.containerView = containerView;
        speedLimitController = new SpeedLimitController(containerView.getSpeedInformationView());
        prioritizedInstructionController = new PrioritizedInstructionController(
                containerView.getPrioritizedInstructionView());
        snapshotListeners.add(containerView.getRestView());
        snapshotListeners.add(containerView.getVigilanceView());
        snapshotListeners.add(containerView.getTimeInformationView());
        // Wiring runs last because it needs both sub-controllers to be built already.
        initDeclarationZone();
    }

    /**
     * One shared listener serves all five clickable parts, so a tap anywhere in the panel posts
     * the same open action on the bus.
     */
    private void initDeclarationZone() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override public void onClick(View view) {
                BusProvider.getInstance().post(DeclarationFragmentEvent.getOpenAction());
            }
        };

        containerView.getRestView().setOnClickListener(listener);
        containerView.getVigilanceView().setOnClickListener(listener);
        containerView.getTimeInformationView().setOnClickListener(listener);
        speedLimitController.setOnClickListener(listener);
        prioritizedInstructionController.setOnClickListener(listener);
    }

    public void onSaveState(Bundle outState) {
        prioritizedInstructionController.onSaveState(outState);
    }

    public void onRestoreState(Bundle savedInstanceState) {
        prioritizedInstructionController.onRestoreState(savedInstanceState);
    }

    @Override public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // A null snapshot leaves the panel exactly as it was, neither hidden nor updated.
        if (itiGuidanceSnapshot == null) return;
        if (!isVisible(itiGuidanceSnapshot)) {
            containerView.setVisibility(View.GONE);
        } else {
            // The prioritized-instruction controller returns the instruction it will show, or null
            // when there is none, and that result decides whether its area is shown.
            updateVisibility(prioritizedInstructionController.updateWithInformation(itiGuidanceSnapshot));
            speedLimitController.updateWithSnapshot(itiGuidanceSnapshot);
            notifySnapshotListeners(itiGuidanceSnapshot);
            // The panel is made visible only after all children are updated, so it never appears
            // with content from an older snapshot.
            containerView.setVisibility(View.VISIBLE);
        }
    }

    private void updateVisibility(PrioritizedInformationInstruction informationInstruction) {
        if (informationInstruction != null) prioritizedInstructionController.setVisibility(View.VISIBLE);
        else prioritizedInstructionController.setVisibility(View.GONE);
    }

    private boolean isVisible(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // True in either phase; a snapshot in neither phase hides the panel.
        return itiGuidanceSnapshot.isVigilancePhase() || itiGuidanceSnapshot.isRestPhase();
    }

    private void notifySnapshotListeners(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        for (SnapshotListener snapshotListener : snapshotListeners) {
            snapshotListener.updateWithSnapshot(itiGuidanceSnapshot);
        }
    }
}
