/*
 * Feeds snapshots of instructions to the banner controller and checks which one it picks and what
 * the view shows. Setup builds a fresh activity, view and controller for each test. show() wraps
 * the instructions in a snapshot and returns the controller's choice, and category switches stored
 * through AlertCategoryFacade change that choice.
 */
package com.garvetor.android.catalogui;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garvetor.android.alert.facade.AlertCategoryFacade;
import com.garvetor.android.catalogui.controller.PrioritizedInstructionController;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.catalogui.view.PrioritizedInstructionView;
import com.garvetor.android.mapmatching.domain.Snapshot;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.RadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.SlopeInstruction;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The alert banner shows the first instruction by priority among the categories left on. */
@RunWith(RobolectricTestRunner.class)
public class PrioritizedInstructionBannerTest {

    private FragmentActivity activity;
    private PrioritizedInstructionView view;
    private PrioritizedInstructionController controller;
    private RadarInstruction radar;
    private SlopeInstruction slope;

    @Before
    public void showBanner() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Voice activation is turned off, so only the visual banner is exercised.
        TextToSpeechPlayer.saveVocalActivation(activity, false);
        view = new PrioritizedInstructionView(activity, null);
        controller = new PrioritizedInstructionController(view);
        // [type, lon, lat, actionStart, end, vigilanceStart, priority(, percentage)]
        radar = new RadarInstruction(new JSONArray("[\"I_R\", 2.35, 48.85, 300, 500, 100, 2]"));
        // Slope: action from 200 to 400 m, vigilance from 100 m, priority 5, percentage 8.
        slope = new SlopeInstruction(new JSONArray("[\"I_DS\", 2.35, 48.85, 200, 400, 100, 5, 8]"));
    }

    private PrioritizedInformationInstruction show(PrioritizedInformationInstruction... instructions) {
        List<PrioritizedInformationInstruction> list = new ArrayList<PrioritizedInformationInstruction>();
        for (PrioritizedInformationInstruction instruction : instructions) list.add(instruction);
        Snapshot snapshot = new Snapshot();
        snapshot.setPrioritizedInstructions(list);
        // At 250 m the car is past both vigilance starts (100 m) and the slope's action start (200
        // m), but before the radar's (300 m).
        snapshot.setDistanceTraveled(250);
        // This returns the instruction the controller chose, or null when none is shown.
        return controller.updateWithInformation(snapshot);
    }

    private String wording() {
        return ((TextView) view.findViewById(R.id.priorized_wording)).getText().toString();
    }

    @Test
    public void lowestPriorityValueWinsWhateverTheOrder() {
        // Slope comes first in the list, but radar has the lower priority value, 2 against 5, so
        // radar wins.
        assertSame(radar, show(slope, radar));
        assertEquals(activity.getString(R.string.zone_de_danger), wording());
    }

    @Test
    public void disabledCategoryIsLeftOutAndAllOffHidesTheBanner() {
        // Category switches are keyed by the instruction's type code, the first element of its
        // array.
        AlertCategoryFacade.updateCategoryState(activity, "I_R", false);
        assertSame(slope, show(radar, slope));
        assertEquals(activity.getString(R.string.descente_dangereuse), wording());

        AlertCategoryFacade.updateCategoryState(activity, "I_DS", false);
        // With both categories off, nothing is chosen and the whole banner is hidden, not just
        // emptied.
        assertNull(show(radar, slope));
        assertEquals(View.GONE, view.findViewById(R.id.prioritized_view).getVisibility());
    }
}
