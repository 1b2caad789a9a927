/*
 * Adds two favourite places from Home's menu at two different positions, deletes one in edit mode
 * and chooses the other, then checks that the map recentres on the stored position. The helpers
 * openFavorites, name and row act on whatever device.screen() is, so each must be called while the
 * expected screen is on top. The first add goes through AddFavoritePlacesActivity and returns to
 * Home. The second add starts from FavoritePlacesActivity and stays there, so the asserted screen
 * classes differ between the two rounds.
 */
package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Favourite places added from Home's map through the menu, listed, chosen and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class FavoritePlacesTest {

    @Test
    public void twoPlacesAddedOneDeletedTheOtherChosen() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        // "Office" is saved at this position. Choosing it at the end must reopen the map at these
        // same coordinates.
        device.fix(48.8600, 2.3500, 90, 10);

        openFavorites(device);
        assertEquals(AddFavoritePlacesActivity.class, device.screen().getClass());
        device.tap(device.screen().getString(R.string.app_add_label));
        // The first tap on the add label stays on the same screen. name() then fills the field and
        // taps the same label again to save.
        assertEquals(AddFavoritePlacesActivity.class, device.screen().getClass());
        name(device, "Office");
        assertEquals(HomeActivity.class, device.screen().getClass());

        // One second passes before the second position is given, so "School" is stored at a
        // distinct, later position.
        device.idleFor(Duration.ofSeconds(1));
        device.fix(48.9000, 2.4000, 90, 10);
        openFavorites(device);
        // With one favourite already stored, the same menu item now opens the list screen instead
        // of the add screen.
        assertEquals(FavoritePlacesActivity.class, device.screen().getClass());
        device.tap(device.screen().getString(R.string.app_add_label));
        name(device, "School");
        assertEquals(FavoritePlacesActivity.class, device.screen().getClass());
        ListView list = device.screen().findViewById(R.id.favorites_listview);
        assertEquals(2, list.getCount());

        // Deletion happens between Edit and Done. The count is checked only after Done.
        device.tap(device.screen().getString(R.string.app_edit_label));
        row(list, "School").findViewById(R.id.icon_delete_favoris).performClick();
        device.idle();
        device.tap(device.screen().getString(R.string.app_done_label));
        assertEquals(1, list.getCount());

        device.tap("Office");
        assertEquals(HomeActivity.class, device.screen().getClass());
        MapView map = HomeMapTest.mapOf(device);
        assertEquals(48.8600, map.getPosition().getLatitude(), 1e-6);
        assertEquals(2.3500, map.getPosition().getLongitude(), 1e-6);
        // Choosing a favourite centres the map at zoom 15, the same level HomeMapTest expects
        // after the first position on Home.
        assertEquals(15, map.getZoomLevel());
    }

    private static void openFavorites(Device device) {
        device.screen().findViewById(R.id.ic_menu_mode).performClick();
        device.idle();
        device.tap(device.screen().getString(R.string.home_favorite));
    }

    /**
     * The field is filled first, then the add label is tapped again to save under that name.
     */
    private static void name(Device device, String name) {
        ((EditText) device.screen().findViewById(R.id.add_favorite_field)).setText(name);
        device.tap(device.screen().getString(R.string.app_add_label));
    }

    /**
     * Only laid-out children are searched, not every adapter item, so the wanted row must be on
     * screen; with two entries both are. Throwing AssertionError makes a failure name the missing
     * row.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.textview_favorites_place_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + name);
    }
}
