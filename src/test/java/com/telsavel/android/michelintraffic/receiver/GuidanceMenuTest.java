/*
 * Drives the app under Robolectric from the terms screen into guidance with clicks, a typed search
 * and waits. It then opens the menu from the guidance screen, taps the row labelled menu_stop, and
 * checks that HomeActivity is in front and the guidance activity is destroyed.
 */
package com.telsavel.android.michelintraffic.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.android.guidanceui.activity.GuidanceActivity;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.HomeActivity;
import com.telsavel.android.michelintraffic.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guidance screen's menu tap opens the menu with its stop item; "Stop" leaves guidance for Home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class GuidanceMenuTest {

    @Test
    public void menuDuringGuidanceOffersStopWhichReturnsHome() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.startNavigation).performClick();
        device.idle();
        EditText field = device.screen().findViewById(R.id.locationEdit);
        field.setText("Paris");
        // Firing IME_ACTION_SEARCH on the field starts the search as the keyboard's search key
        // would, so no soft keyboard is needed.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        device.await(() -> device.screen().findViewById(R.id.resume_buttons) != null);
        device.standUntil(48.8560, 2.3350, () -> device.screen().findViewById(R.id.itinerary_cost) != null);
        ((ViewGroup) device.screen().findViewById(R.id.resume_buttons)).getChildAt(1).performClick();
        // The click above is on the second child of resume_buttons. This wait expects that click
        // to bring up GuidanceActivity, which is kept so its destruction can be checked at the
        // end.
        device.standUntil(48.8560, 2.3350, () -> device.screen() instanceof GuidanceActivity);
        Activity guidance = device.screen();

        ((ViewGroup) guidance.findViewById(R.id.icn_map_mode).getParent()).getChildAt(0).performClick();
        device.idle();
        assertEquals(MenuActivity.class, device.screen().getClass());
        ListView menu = device.screen().findViewById(R.id.list_menu);
        int stop = -1;
        for (int i = 0; i < menu.getCount(); i++) {
            // getView with a null convertView builds each row fresh from the adapter, so the label
            // is read without relying on the list's laid-out children.
            TextView label = menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_item_label);
            // Matching the localized menu_stop string, not a fixed position, finds the row
            // wherever the menu places it; if several rows match, the last one wins and stop stays
            // -1 when none does.
            if (label.getText().toString().equals(device.screen().getString(R.string.menu_stop))) {
                stop = i;
            }
        }
        assertTrue(stop >= 0);

        shadowOf(menu).performItemClick(stop);
        device.idle();
        assertEquals(HomeActivity.class, device.screen().getClass());
        assertTrue(guidance.isDestroyed());
    }
}
