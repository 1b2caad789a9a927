/*
 * Opens a route from a geo: URI with bare coordinates and reads the itinerary screen's label,
 * time, distance and toll. It then turns on toll avoidance in the options screen and checks the
 * new summary. The text helper trims every field it reads. The car's position is given after the
 * screen opens, and given again after the options change. A second test routes to the very point
 * where the car stands and expects the error label.
 */
package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Another app asks for a route to a bare position (Lyon): the itinerary screen names it
 * by reverse geocoding and shows the time, distance and toll of the motorway; avoiding tolls
 * takes the slower, toll-free road.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class ItinerarySummaryTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void routeSummaryWithItsLabelAndAvoidingTollsChangesIt() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.view(Uri.parse("geo:45.7640,4.8357"));
        Activity itinerary = device.screen();
        assertEquals(ResumeItineraryActivity.class, itinerary.getClass());
        device.fix(48.8560, 2.3350, 90, 0);
        // Waits until the cost view exists and the label is non-empty before either is read.
        device.await(() -> itinerary.findViewById(R.id.itinerary_cost) != null && text(itinerary, R.id.destinationlabel).length() > 0);
        assertEquals("Lyon 69000 France", text(itinerary, R.id.destinationlabel));
        // Time, distance, unit and toll are joined with spaces: "3h19", "266", "mi" and "€39".
        assertEquals("3h19 266 mi €39", text(itinerary, R.id.itinerary_time) + " " + text(itinerary, R.id.itinerary_distance) + " "
                + text(itinerary, R.id.itinerary_distance_unity) + " " + text(itinerary, R.id.itinerary_cost));

        ((ViewGroup) itinerary.findViewById(R.id.resume_buttons)).getChildAt(0).performClick();
        device.idle();
        assertEquals(OptionItineraryActivity.class, device.screen().getClass());
        device.screen().findViewById(R.id.option_eviter_peage).performClick();
        device.screen().onBackPressed();
        device.idle();
        // The same start position is given again after Back, and the toll is awaited until it
        // reads "€0".
        device.fix(48.8560, 2.3350, 90, 0);
        device.await(() -> text(itinerary, R.id.itinerary_cost).equals("€0"));
        // The toll-free road takes longer, 4h39 against 3h19, though it is shorter, 259 against
        // 266.
        assertEquals("4h39 259", text(itinerary, R.id.itinerary_time) + " " + text(itinerary, R.id.itinerary_distance));
    }

    @Test
    public void aRouteToWhereTheCarStandsIsAnErrorOnTheScreen() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.view(Uri.parse("geo:48.8560,2.3350"));
        Activity itinerary = device.screen();
        // standUntil keeps the car at the destination's own coordinates until the error label has
        // text, so start and destination are the same point.
        device.standUntil(48.8560, 2.3350, () -> text(itinerary, R.id.label_waiting_error).length() > 0);
        assertEquals(itinerary.getString(R.string.unable_to_draw_this_itinerary), text(itinerary, R.id.label_waiting_error));
    }
}
