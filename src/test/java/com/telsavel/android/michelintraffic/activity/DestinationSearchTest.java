/*
 * Drives the destination search end to end through one Device: accept the terms, open the search,
 * submit a town name, pick one of the ambiguous results, confirm the itinerary and read the
 * history back. Then it hands in geo: URIs from outside and checks that only the q= value reaches
 * the search field. Each step waits with idle, idleFor or await before reading device.screen(),
 * since the top screen changes only after queued work has run.
 */
package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A search with several hits offers the choice; the chosen town gets its itinerary screen and enters the history; a label from another app is searched. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class DestinationSearchTest {

    @Test
    public void severalHitsOfferAChoiceAndTheChosenTownEntersTheHistory() throws Exception {
        Device device = Device.start();
        // Every test in this document accepts the terms first, before Home's controls can be
        // reached.
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.startNavigation).performClick();
        device.idle();
        EditText field = device.screen().findViewById(R.id.locationEdit);
        field.setText("Valence");
        // The search is sent with the keyboard's search action, and the result comes later, so the
        // next line polls until the ambiguity screen is on top.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        device.await(() -> device.screen() instanceof AmbiguityActivity);

        ListView choices = device.screen().findViewById(R.id.ambiguity_listview);
        // "Valence" gives two hits. Position 1 is the Tarn-et-Garonne town, so the click below
        // chooses that one.
        assertEquals(2, choices.getCount());
        assertEquals("Valence (82400), Tarn-et-Garonne, France", choices.getItemAtPosition(1));
        shadowOf(choices).performItemClick(1);
        device.idle();
        assertEquals(ResumeItineraryActivity.class, device.screen().getClass());
        assertTrue(((TextView) device.screen().findViewById(R.id.destinationlabel)).getText().toString().trim().startsWith("Valence"));

        // "Go" puts the destination in the history; back from the itinerary is back to the search.
        ((ViewGroup) device.screen().findViewById(R.id.resume_buttons)).getChildAt(1).performClick();
        // The history count of 1 below shows that "Go" stored exactly one entry.
        device.screen().onBackPressed();
        device.idle();
        assertEquals(DestinationActivity.class, device.screen().getClass());
        ListView history = device.screen().findViewById(R.id.destination_history_listview);
        assertEquals(1, history.getCount());
        // The subtitle puts postcode, town and country in that order, while the choice label above
        // puts the town first. getView with a null convertView builds a fresh row, so the text can
        // be read even when the row is not laid out.
        assertEquals("82400, Valence, France", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.destination_history_subtitle)).getText().toString().trim());

        // Another app asks for a place by its label alone: it is searched as if typed.
        device.view(Uri.parse("geo:0,0?q=Genève"));
        // idleFor moves the clock on by a second so that delayed work runs, and await then polls
        // until suggestions are both shown and non-empty.
        device.idleFor(Duration.ofSeconds(1));
        ListView suggestions = device.screen().findViewById(R.id.api_suggestion_listview);
        device.await(() -> suggestions.isShown() && suggestions.getCount() > 0);
        assertEquals("Genève", ((EditText) device.screen().findViewById(R.id.locationEdit)).getText().toString());
        // While a label is being searched, the suggestion list takes the place of the history
        // list.
        assertFalse(device.screen().findViewById(R.id.destination_history_listview).isShown());

        // The label is the q= parameter alone, without the link's other parameters.
        device.view(Uri.parse("geo:0,0?q=Genève&z=10"));
        // A link with an extra z= parameter must still leave only "Genève" in the field.
        device.idleFor(Duration.ofSeconds(1));
        assertEquals("Genève", ((EditText) device.screen().findViewById(R.id.locationEdit)).getText().toString());
    }
}
