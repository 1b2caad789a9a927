/*
 * Hosts the rest, vigilance, speed, time and prioritized-instruction views and passes each
 * snapshot on to them. For every snapshot it hides itself unless in a vigilance or rest phase.
 * Otherwise it picks one prioritized instruction through BasedPriorityTrafficEventFilter, skipping
 * categories the user disabled. It then decides whether the prioritized view or the time view
 * fills their shared slot, and forwards the snapshot to all five children. While the switch icon
 * shows, a tap on either view swaps the two. The user's hide choice and the last instruction are
 * carried through onSaveState and onRestoreState, and previousInstruction lets a newly different
 * instruction bring the prioritized view back.
 */
package com.telsavel.android.libguidanceui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.alert.AlertCategoryFacade;
import com.telsavel.android.libguidanceui.alert.BasedPriorityTrafficEventFilter;
import com.telsavel.android.libguidanceui.alert.TrafficEventFilter;
import com.telsavel.android.libguidanceui.alert.TrafficOrmFacade;
import com.telsavel.android.libguidanceui.alert.domain.TrafficEventSnapshot;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.RadarInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.SlopeInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.TrafficEventInstruction;
import com.telsavel.libguidancecore.android.domain.manoeuvre.TurnInstruction;
import com.telsavel.libguidancecore.android.util.StatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This contains the rest, vigilance views, speed information, and remain time and priorized information views.
 */
public class RestVigilanceContainerView extends RelativeLayout implements SnapshotListener {
    /**
     * Bundle keys; the first stores whether the prioritized view was not visible when state was
     * saved.
     */
    private final static String PRIORIZED_INSTRUCTION_HIDEN = "PRIORIZED_INSTRUCTION_HIDEN";
    private final static String PREVIOUS_INSTRUCTION = "previousInstruction";

    // views
    private final RestView restView;
    private final VigilanceView vigilanceView;

    private final SpeedInformationView speedInformationView;

    private final TimeWargingInformationView timeWargingInformationView;
    private final PriorizedInstructionView priorizedInstructionView;
    /**
     * Registration order in the constructor is the order in which notifySnapshotListeners calls
     * the children.
     */
    private final List<SnapshotListener> snapshotListeners = new ArrayList<SnapshotListener>();
    private View switchIcon;
    /**
     * Last value passed to updateVisibility, null included; compared with equals to detect a new
     * alert.
     */
    private PrioritizedInformationInstruction previousInstruction;
    /**
     * Set only by onRestoreState and read only by showAlert; the tap toggle does not change it.
     */
    private boolean priorizedInstructionViewHiden = false;

    public RestVigilanceContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.res_vilance_container_view, this, true);
        restView = (RestView) findViewById(R.id.rest_view);
        vigilanceView = (VigilanceView) findViewById(R.id.vigilance_view);
        speedInformationView = (SpeedInformationView) findViewById(R.id.speed_information_view);
        timeWargingInformationView = (TimeWargingInformationView) findViewById(R.id.information_time_view);
        priorizedInstructionView = (PriorizedInstructionView) findViewById(R.id.zone_vigilance_active_view);
        switchIcon = findViewById(R.id.icon_switch_alert);

        snapshotListeners.add(restView);
        snapshotListeners.add(vigilanceView);
        snapshotListeners.add(speedInformationView);
        snapshotListeners.add(timeWargingInformationView);
        snapshotListeners.add(priorizedInstructionView);

        // The time view and the prioritized view share one handler, so tapping whichever one fills
        // the slot swaps them.
        timeWargingInformationView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideAlert();
            }
        });
        priorizedInstructionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideAlert();
            }
        });

    }

    public void onSaveState(Bundle outState) {
        // Stored as hidden when the view is GONE or INVISIBLE.
        outState.putBoolean(PRIORIZED_INSTRUCTION_HIDEN, priorizedInstructionView.getVisibility() != View.VISIBLE);
        outState.putParcelable(PREVIOUS_INSTRUCTION, previousInstruction);
        priorizedInstructionView.onSaveState(outState);
    }

    public void onRestoreState(Bundle savedInstanceState) {
        // The child is restored first, then the flag and instruction. Restoring
        // previousInstruction stops the next equal instruction from counting as new and overriding
        // a saved hide choice.
        priorizedInstructionView.onRestoreState(savedInstanceState);
        priorizedInstructionViewHiden = savedInstanceState.getBoolean(PRIORIZED_INSTRUCTION_HIDEN);
        previousInstruction = savedInstanceState.getParcelable(PREVIOUS_INSTRUCTION);
        // Applies the saved choice at once, before the next snapshot arrives.
        showAlert();
    }

    /**
     * Allow the user to show or hide the priorized instruction, and log the choice in the statistics.
     * 
     */
    private void showOrHideAlert() {
        // Taps do nothing unless the switch icon is visible, which updateVisibility sets only for
        // a displayable prioritized instruction.
        if (switchIcon.getVisibility() == View.VISIBLE) {
            // Computed once and passed to whichever show or hide event is logged.
            HashMap<String, String> pamaters = StatUtils.getInstance().getItiParameters(
                    GuidanceItinerary.getActualGuidanceItinerary());
            // Only GONE counts as hidden here; an INVISIBLE view would be treated as shown and
            // hidden by the tap.
            if (priorizedInstructionView.getVisibility() == View.GONE) {
                priorizedInstructionView.setVisibility(View.VISIBLE);
                timeWargingInformationView.setVisibility(View.GONE);
                StatUtils.getInstance().logHidden("guidance.alerts.show", pamaters);
            } else {
                priorizedInstructionView.setVisibility(View.GONE);
                timeWargingInformationView.setVisibility(View.VISIBLE);
                StatUtils.getInstance().logHidden("guidance.alerts.hide", pamaters);
            }
        }
    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // A null snapshot is ignored entirely, and the children are not notified.
        if (itiGuidanceSnapshot != null) {
            if (!isVisible(itiGuidanceSnapshot)) {
                setVisibility(View.GONE);
            } else {
                // update the TrafficEvent
                TrafficEventFilter filter = new BasedPriorityTrafficEventFilter();
                List<PrioritizedInformationInstruction> prioritizedInfoInstructions = itiGuidanceSnapshot
                        .getPrioritizedInstructions();
                PrioritizedInformationInstruction priorizedInformation = filter.filterTrafficEvent(
                        prioritizedInfoInstructions, AlertCategoryFacade.getDisabledCategories(getContext()));

                // no prioritized instruction anymore: forget the already played ones
                if (prioritizedInfoInstructions == null || prioritizedInfoInstructions.isEmpty()) {
                    priorizedInstructionView.clearAlreadyPlayedPrioritizedInstruction();
                }

                // Runs before the children are notified, so the prioritized view gets
                // updateInformation before its own updateWithSnapshot.
                updateVisibility(priorizedInformation, itiGuidanceSnapshot.getDistanceTraveled());
                notifySnapshotListeners(itiGuidanceSnapshot);
                setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isVisible(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        return itiGuidanceSnapshot.isVigilancePhase() || itiGuidanceSnapshot.isRestPhase();
    }

    /**
     * Display the priorized information instruction or the time warning information view.
     * 
     * @param currentPrioritizedInformationInstruction
     * @param distanceTraveled
     */
    private void updateVisibility(PrioritizedInformationInstruction currentPrioritizedInformationInstruction,
            double distanceTraveled) {
        // For example, when the same RadarInstruction arrives twice, the icon and information are
        // refreshed, but the view stays as the user left it.
        boolean visible = isInPriorizedInformation(currentPrioritizedInformationInstruction);
        if (visible) {
            // priorized information
            switchIcon.setVisibility(VISIBLE);
            priorizedInstructionView.updateInformation(currentPrioritizedInformationInstruction, distanceTraveled);

            // show the alert again when it is a new one
            if (!currentPrioritizedInformationInstruction.equals(previousInstruction)) {
                priorizedInstructionView.setVisibility(View.VISIBLE);
                priorizedInstructionView.setContentDescription(getResources().getString(
                        R.string.cd_zone_vigilance_accrue));
                timeWargingInformationView.setVisibility(View.GONE);
            }

        } else {
            // With nothing to display, the time view takes the slot and hiding the switch icon
            // also disables the tap toggle.
            priorizedInstructionView.setVisibility(View.GONE);
            switchIcon.setVisibility(View.GONE);
            timeWargingInformationView.setVisibility(View.VISIBLE);
        }
        // Stored even when null or not displayable. For example, radar A, then null, then A again
        // makes the last A count as new and shows it.
        previousInstruction = currentPrioritizedInformationInstruction;
    }

    /**
     * Slope and radar instructions always qualify. A turn qualifies only when getTurnPicto is not
     * -1, and a traffic event only when TrafficOrmFacade returns an event for its code. Null and
     * any other type do not qualify.
     */
    private boolean isInPriorizedInformation(PrioritizedInformationInstruction currentPrioritizedInformationInstruction) {
        boolean isInpriorizedInformation = true;
        if (currentPrioritizedInformationInstruction == null) {
            isInpriorizedInformation = false;
        } else if (currentPrioritizedInformationInstruction instanceof SlopeInstruction) {
            isInpriorizedInformation = true;
        } else if (currentPrioritizedInformationInstruction instanceof RadarInstruction) {
            isInpriorizedInformation = true;
        } else if (currentPrioritizedInformationInstruction instanceof TurnInstruction) {
            // only turn types having a picto in the priorizedInstructionView
            if (priorizedInstructionView.getTurnPicto(
                    ((TurnInstruction) currentPrioritizedInformationInstruction).getTurnType()) == -1) {
                isInpriorizedInformation = false;
            }
        } else if (currentPrioritizedInformationInstruction instanceof TrafficEventInstruction) {
            // only traffic events known by the traffic store
            TrafficEventInstruction trafficEventInstruction = (TrafficEventInstruction) currentPrioritizedInformationInstruction;
            TrafficEventSnapshot trafficEvent = TrafficOrmFacade.getInstance().getTrafficEvent(
                    trafficEventInstruction.getEventCode());
            if (trafficEvent == null) {
                isInpriorizedInformation = false;
            }
        } else {
            isInpriorizedInformation = false;
        }

        return isInpriorizedInformation;
    }

    /**
     * Notify all listeners.
     * 
     * @param itiGuidanceSnapshot
     */
    private void notifySnapshotListeners(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // Each child receives the same snapshot in turn on the calling thread.
        for (SnapshotListener snapshotListener : snapshotListeners) {
            snapshotListener.updateWithSnapshot(itiGuidanceSnapshot);
        }
    }

    /**
     * Show the current view information if it was displayed before it was hiden. Don't display it if it was hiden
     * before.
     * 
     */
    public void showAlert() {
        // Sets the slot from the restored flag alone, without checking for a current instruction;
        // the next snapshot's updateVisibility replaces this when nothing is displayable.
        if (priorizedInstructionViewHiden) {
            priorizedInstructionView.setVisibility(GONE);
            timeWargingInformationView.setVisibility(View.VISIBLE);
        } else {
            priorizedInstructionView.setVisibility(View.VISIBLE);
            timeWargingInformationView.setVisibility(View.GONE);
        }
    }

}
