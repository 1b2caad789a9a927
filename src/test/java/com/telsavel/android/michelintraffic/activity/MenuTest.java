/*
 * Opens Home's menu and checks each entry's target screen, that alert-category and speech switches
 * persist, that speech switched off keeps roaming silent, and that About loads its page. menu() is
 * the shared setup that accepts the terms and opens the menu. back() finishes the top screen so
 * the one below comes on top again. Each settings test changes a switch, leaves the screens, and
 * reopens the same screen to read the stored value back.
 */
package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.account.activity.MichelinCollectionActivity;
import com.garvetor.android.roamingui.activity.RoamingActivity;
import com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.LinkedHashMap;
import java.util.Map;

/** Home's menu and its items, the alert categories, the audio options and About. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class MenuTest {

    /** Starts the program, accepts the terms and opens the menu from Home. */
    private static Device menu() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.ic_menu_mode).performClick();
        device.idle();
        assertEquals(MenuActivity.class, device.screen().getClass());
        return device;
    }

    /**
     * Finishing the top activity and idling brings the activity beneath it back on top.
     */
    private static void back(Device device) {
        device.screen().finish();
        device.idle();
    }

    @Test
    public void eachItemOpensItsScreenAndNavigateToClosesTheMenu() throws Exception {
        Device device = menu();
        // LinkedHashMap keeps insertion order, so the items are tapped in the order listed. Each
        // item returns to the menu before the next tap.
        Map<Integer, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(R.string.login_action, ConnectionActivity.class);
        screens.put(R.string.home_favorite, AddFavoritePlacesActivity.class);
        screens.put(R.string.menu_alert, AlertCategoryActivity.class);
        screens.put(R.string.menu_vocal_option, MenuAudioActivity.class);
        screens.put(R.string.menu_michelin_app, MichelinCollectionActivity.class);
        screens.put(R.string.menu_about, AboutActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> item : screens.entrySet()) {
            device.tap(device.screen().getString(item.getKey()));
            assertEquals(item.getValue(), device.screen().getClass());
            back(device);
            assertEquals(MenuActivity.class, device.screen().getClass());
        }

        // "Navigate to" is different: the menu does not stay below it, so back from
        // DestinationActivity lands on Home.
        device.tap(device.screen().getString(R.string.navigate_to));
        assertEquals(DestinationActivity.class, device.screen().getClass());
        back(device);
        assertEquals(HomeActivity.class, device.screen().getClass());
    }

    @Test
    public void alertCategorySwitchedOffOnAScrolledRowIsStoredForItAlone() throws Exception {
        Device device = menu();
        device.tap(device.screen().getString(R.string.menu_alert));
        ListView list = device.screen().findViewById(R.id.list_alert_category);
        // The last category, on a row that scrolling has recycled.
        View last = scrollToLast(device, list);
        CharSequence label = ((TextView) last.findViewById(R.id.alert_label)).getText();
        CheckBox state = last.findViewById(R.id.alert_state);
        assertTrue(state.isChecked());
        state.performClick();
        back(device);

        device.tap(device.screen().getString(R.string.menu_alert));
        list = device.screen().findViewById(R.id.list_alert_category);
        // After reopening, every row visible at the top is still checked, so the change did not
        // spread to a reused row.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.alert_state)).isChecked());
        }
        last = scrollToLast(device, list);
        assertEquals(label, ((TextView) last.findViewById(R.id.alert_label)).getText());
        assertFalse(((CheckBox) last.findViewById(R.id.alert_state)).isChecked());
    }

    private static View scrollToLast(Device device, ListView list) {
        // Scrolls by one row height per step, idling after each, until the last item is laid out.
        // The last child is then the last item.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getChildAt(0).getHeight());
            device.idle();
        }
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void speechSwitchedOffIsStoredAndRoamingSpeaksNot() throws Exception {
        Device device = menu();
        device.tap(device.screen().getString(R.string.menu_vocal_option));
        ListView list = device.screen().findViewById(R.id.list_menu);
        // Row 0 holds the speech switch, which is checked at first.
        CheckBox speech = list.getChildAt(0).findViewById(R.id.vocal_activation_box);
        assertTrue(speech.isChecked());
        speech.performClick();
        // Two backs close the audio options and then the menu, leaving Home on top.
        back(device);
        back(device);

        device.screen().findViewById(R.id.ic_menu_navlibre).performClick();
        device.idle();
        assertEquals(RoamingActivity.class, device.screen().getClass());
        // With speech off, roaming creates no TextToSpeech instance at all.
        assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
        back(device);

        device.screen().findViewById(R.id.ic_menu_mode).performClick();
        device.idle();
        device.tap(device.screen().getString(R.string.menu_vocal_option));
        list = device.screen().findViewById(R.id.list_menu);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.vocal_activation_box)).isChecked());
    }

    @Test
    public void aboutShowsItsPage() throws Exception {
        Device device = menu();
        device.tap(device.screen().getString(R.string.menu_about));
        WebView page = device.screen().findViewById(R.id.about_web_view);
        // The About page is loaded with loadDataWithBaseURL, and its data holds an "About"
        // heading.
        assertNotNull(shadowOf(page).getLastLoadDataWithBaseURL());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>About</h1>"));
    }
}
