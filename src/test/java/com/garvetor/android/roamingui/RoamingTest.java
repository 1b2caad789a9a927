package com.garvetor.android.roamingui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.roamingui.activity.RoamingActivity;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Driving with no destination, from Home's Drive button: north along Boulevard de
 * Sébastopol (stubs/server/data/roads.json) the screen shows the road, its speed limit and the
 * road works ahead; past the road's end, off the roads, it shows the off-road state. It runs in
 * the start command's graphics mode, where the alerts' pictures are decoded from files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.Services.class)
public class RoamingTest {

    private Device device;
    private double latitude = 48.8580;

    @Test
    public void roadSpeedLimitAndComingEventsThenTheOffRoadState() throws Exception {
        device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.ic_menu_navlibre).performClick();
        device.idle();
        Activity roaming = device.screen();
        assertEquals(RoamingActivity.class, roaming.getClass());

        driveNorthUntil(() -> shows(roaming, "Boulevard de Sébastopol") && shows(roaming, "Road works"));
        // 50 km/h, in the miles of the device's locale.
        assertEquals("31", ((TextView) roaming.findViewById(R.id.user_speed_limit)).getText().toString());
        // Faster than the limit, the speed is told as over it, in words.
        device.fix(latitude, 2.3500, 0, 20);
        device.await(() -> roaming.getString(R.string.cd_speed_over_limit).equals(String.valueOf(roaming.findViewById(R.id.user_current_speed).getContentDescription())));
        View event = roaming.findViewById(R.id.coming_event_future_single);
        assertEquals("Road works", ((TextView) event.findViewById(R.id.event_name)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) event.findViewById(R.id.event_picto)).getDrawable()).getBitmap());

        // The road ends at 48.866; the driver goes on northwards.
        driveNorthUntil(() -> shows(roaming, roaming.getString(R.string.waitingGPS)));
        assertFalse(roaming.findViewById(R.id.roadname_instruction_view).isShown());
        // More than 200 m from any road the server answers error 109.
        driveNorthUntil(() -> shows(roaming, roaming.getString(R.string.data_loading_retrying)));

        // The driver turns the GPS off in the settings: roaming asks at once to turn it on.
        device.location(false);
        device.idle();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(asked);
        assertEquals(roaming.getString(R.string.location_service_disabled), shadowOf(asked).getMessage());
    }

    private void driveNorthUntil(BooleanSupplier condition) throws InterruptedException {
        for (int fixes = 0; !condition.getAsBoolean(); fixes++) {
            assertTrue("still driving at " + latitude, fixes < 40);
            device.fix(latitude, 2.3500, 0, 14);
            latitude += 0.0003;
            Thread.sleep(100);
            device.idleFor(Duration.ofSeconds(1));
        }
    }

    /** True when a text shown on the screen holds the given one. */
    static boolean shows(Activity screen, String text) {
        return shows(screen.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
