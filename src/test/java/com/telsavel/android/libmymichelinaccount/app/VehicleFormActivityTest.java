/*
 * Fills the vehicle form by opening each catalogue choice list in turn, then a tyre-set sub-form
 * with lists of its own. It then checks that the account home lists the saved vehicle and reopens
 * it with its fuel, distance and tyre set. Each pick goes through choose, which waits for the
 * progress dialog to close both before and after picking. That way a choice list has loaded before
 * it is read, and the form has taken the pick before the next button is pressed.
 */
package com.telsavel.android.libmymichelinaccount.app;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavel.android.libmymichelinaccount.AccountSteps;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the account home, the user adds a vehicle, chosen brand, range, model, engine,
 * year and fuel from the catalogue, with a tyre set; the home then lists it, and the vehicle
 * opens again with its tyre set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class VehicleFormActivityTest {

    /** Waits for the screen's request to end (its progress dialog closed). */
    private static void settled(Device device) throws InterruptedException {
        // ShadowDialog keeps the latest dialog even after it is dismissed, so a closed dialog
        // counts as settled, as does no dialog at all.
        device.await(() -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            return progress == null || !progress.isShowing();
        });
    }

    /** Taps the button, then the choice of that text in the list it opens. */
    private static void choose(Device device, int button, String choice) throws InterruptedException {
        device.screen().findViewById(button).performClick();
        settled(device);
        // The list screen starts only after the button's request, so its type is awaited before
        // its list is read.
        device.await(() -> device.screen() instanceof SpecListActivity);
        ListView choices = device.screen().findViewById(android.R.id.list);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Items are matched with equals on the choice text. If none matches, nothing is
            // clicked and no error is raised here.
            if (choices.getAdapter().getItem(i).equals(choice)) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            }
        }
        // After the pick, the list screen closes and the form may start another request, hence the
        // idle and then a second wait for the dialog.
        device.idle();
        settled(device);
    }

    @Test
    public void vehicleWithATyreSetIsAddedAndListed() throws Exception {
        Device device = AccountSteps.signedUp();
        MMAHomeActivity home = (MMAHomeActivity) device.screen();
        home.findViewById(R.id.home_add_vehicle).performClick();
        device.idle();
        VehicleFormActivity form = (VehicleFormActivity) device.screen();
        settled(device);
        choose(device, R.id.vehicle_brand, "Peugeot");
        choose(device, R.id.vehicle_range, "208");
        choose(device, R.id.vehicle_model, "208 Allure");
        choose(device, R.id.vehicle_engine, "1.5 BlueHDi 100");
        choose(device, R.id.vehicle_year, "2021");
        choose(device, R.id.vehicle_fuel_type, "Diesel");
        ((EditText) form.findViewById(R.id.vehicle_distance)).setText("12000");

        form.findViewById(R.id.tyre_set_add).performClick();
        device.idle();
        // The values pair by index with specs: width, aspect ratio, diameter, load index, speed
        // rating and number of tyres.
        String[] tyre = {"205", "55", "16", "91", "V", "4"};
        int[] specs = {R.id.tyre_width, R.id.tyre_aspect_ratio, R.id.tyre_diameter, R.id.tyre_load, R.id.tyre_speed, R.id.tyre_number};
        for (int i = 0; i < specs.length; i++) {
            choose(device, specs[i], tyre[i]);
        }
        device.screen().findViewById(R.id.validate_button).performClick();
        device.idle();
        ListView tyreSets = form.findViewById(android.R.id.list);
        // The tyre set prints as width/ratio, R and diameter, load and speed, then x and count, so
        // 205, 55, 16, 91, V and 4 give "205/55 R16 91V x4".
        assertEquals("205/55 R16 91V x4", tyreSets.getAdapter().getItem(0).toString());

        // This is the vehicle form's own validate button. The tyre sub-form's button with the same
        // id was tapped above.
        form.findViewById(R.id.validate_button).performClick();
        device.await(form::isDestroyed);
        LinearLayout vehicles = home.findViewById(R.id.home_vehicles);
        // The home adds one child view per vehicle once the save has come back.
        device.await(() -> vehicles.getChildCount() == 1);
        // The row text joins brand, model, engine and year. Range and fuel are not part of it.
        assertEquals("Peugeot 208 Allure 1.5 BlueHDi 100 2021", ((TextView) vehicles.getChildAt(0)).getText().toString());

        // Tapping the row reopens the form, filled from the saved vehicle.
        vehicles.getChildAt(0).performClick();
        device.idle();
        VehicleFormActivity again = (VehicleFormActivity) device.screen();
        assertEquals("Diesel", ((Button) again.findViewById(R.id.vehicle_fuel_type)).getText().toString());
        assertEquals("12000", ((EditText) again.findViewById(R.id.vehicle_distance)).getText().toString());
        ListView kept = again.findViewById(android.R.id.list);
        assertEquals(1, kept.getAdapter().getCount());
        assertEquals("205/55 R16 91V x4", kept.getAdapter().getItem(0).toString());
    }
}
