/*
 * End-to-end Robolectric scenario on a simulated Device: accept the terms, search for a street,
 * start guidance, then drive synthetic fixes while advancing the device clock. drive()
 * interpolates fixes between waypoints. standUntil keeps the car at one place until a screen
 * condition holds, which absorbs asynchronous server replies and matching delays.
 */
package com.garvetor.android.guidanceui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.garvetor.android.guidanceui.activity.GuidanceActivity;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

/**
 * Guidance from "Go" to arrival on fixes along the route (Rue de Rivoli eastwards, left
 * onto Avenue de l'Opéra): spoken instructions, the traffic event ahead in the banner; missing
 * the turn is out of road, and the route is recomputed from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class GuidanceDriveTest {

    private Device device;

    /** Drives from point to point, a fix a second, twenty on each leg. */
    private void drive(double[]... points) {
        for (int k = 0; k + 1 < points.length; k++) {
            double[] a = points[k], b = points[k + 1];
            // Bearing from a to b in degrees clockwise from north: the atan2 of the east offset
            // (longitude difference scaled by cos latitude) over the north offset, shifted into 0
            // to 360. For example, a purely eastward leg gives atan2(positive, 0) = 90.
            float bearing = (float) ((Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0])) + 360) % 360);
            for (int i = 1; i <= 20; i++) {
                // The last fix, at i = 20, lands exactly on b; a itself is not repeated, because
                // the previous leg ended on it.
                device.fix(a[0] + (b[0] - a[0]) * i / 20, a[1] + (b[1] - a[1]) * i / 20, bearing, 14);
                // The simulated clock advances one second per fix, so each leg lasts 20 s.
                device.idleFor(Duration.ofSeconds(1));
            }
        }
    }

    /** The text of a view on the screen, or null while the screen has none (the state showing it is still to come). */
    private String text(int id) {
        TextView view = device.screen().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void guidanceToArrivalWithARecomputeAfterAMissedTurn() throws Exception {
        device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.startNavigation).performClick();
        device.idle();
        EditText field = device.screen().findViewById(R.id.locationEdit);
        field.setText("Rue de Rivoli");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search result screen is ready once the resume buttons exist.
        device.await(() -> device.screen().findViewById(R.id.resume_buttons) != null);
        device.standUntil(48.8560, 2.3350, () -> device.screen().findViewById(R.id.itinerary_cost) != null);
        ((ViewGroup) device.screen().findViewById(R.id.resume_buttons)).getChildAt(1).performClick();
        device.standUntil(48.8560, 2.3350, () -> device.screen() instanceof GuidanceActivity);
        GuidanceActivity guidance = (GuidanceActivity) device.screen();

        // Three minutes on, the traffic events on the way come: a lane narrowing on Avenue de l'Opéra.
        device.idleFor(Duration.ofMinutes(3));
        drive(new double[] {48.8560, 2.3350}, new double[] {48.8560, 2.3362});
        // The server's answer may come after the last fix of the leg: the car waits at the junction for it.
        device.standUntil(48.8560, 2.3362, () -> "Lane narrowing".equals(text(R.id.priorized_wording)));
        assertEquals("31", text(R.id.user_speed_limit));

        // Straight on at the junction instead of left: out of road; stopped there, a new route from there.
        double[] stop = {48.8560, 2.3362};
        // The car steps east 0.00025 degree (about 18 m) each second until the out-of-road
        // fragment appears; the assertion ends the loop before 2.35, so a state that never comes
        // fails instead of looping forever.
        while (guidance.findViewById(R.id.fragment_out_of_road).getVisibility() != View.VISIBLE) {
            assertTrue(stop[1] < 2.35);
            stop = new double[] {48.8560, stop[1] + 0.00025};
            device.fix(stop[0], stop[1], 90, 14);
            device.idleFor(Duration.ofSeconds(1));
        }
        // Standing still until the fragment is gone waits for the recomputed route.
        device.standUntil(stop[0], stop[1], () -> guidance.findViewById(R.id.fragment_out_of_road).getVisibility() == View.GONE);

        // Drives the new route from the stop point through two waypoints to the destination,
        // twenty fixes per leg.
        drive(stop, new double[] {48.8560, 2.3400}, new double[] {48.8590, 2.337333}, new double[] {48.86012, 2.33634});
        // The program matches the fixes on its own thread, which may still be behind the car: it stands there until the arrival shows.
        device.standUntil(48.86012, 2.33634, () -> text(R.id.header) != null);
        assertEquals("You have reached your destination", text(R.id.header));
        // The spoken texts come from the last TextToSpeech instance only; each assertion message
        // prints the whole list if it fails.
        List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
        assertTrue(spoken.toString(), spoken.contains("In 260 metres, turn left onto Avenue de l'Opéra"));
        assertTrue(spoken.toString(), spoken.contains("Head west on Rue de Rivoli"));
    }
}
