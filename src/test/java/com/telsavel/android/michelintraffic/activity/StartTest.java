/*
 * Checks the first-run flow. The splash fragment hides after two seconds on the same MainActivity.
 * Accepting the terms opens Home and destroys MainActivity. A second start goes straight to Home
 * without asking for the terms again.
 */
package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The splash, then the terms until they are accepted once, then Home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class StartTest {

    @Test
    public void termsAreAskedUntilAcceptedThenHomeOpensAtOnce() throws Exception {
        Device device = Device.start();
        MainActivity first = (MainActivity) device.screen();
        Fragment splash = first.getSupportFragmentManager().findFragmentById(R.id.fragment_splash_screen);
        assertFalse(splash.isHidden());
        device.idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isHidden());
        // The terms appear on the same activity that showed the splash; no new screen comes up.
        assertSame(first, device.screen());

        first.findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        assertEquals(HomeActivity.class, device.screen().getClass());
        assertTrue(first.isDestroyed());

        Device second = Device.start();
        second.idleFor(Duration.ofSeconds(2));
        // Home appears after the same two seconds, because the acceptance is remembered across
        // starts.
        assertEquals(HomeActivity.class, second.screen().getClass());
    }
}
