/*
 * Starts the program on a Device and accepts the terms to reach Home, then opens the roaming
 * screen from Home. It checks through Services.RUNNING that the roaming service runs while Home is
 * stopped, then finishes the roaming screen and checks Home is resumed again.
 */
package com.telsavel.android.michelintraffic;

import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.Lifecycle;
import android.content.ComponentName;
import android.support.v4.app.FragmentActivity;

import com.garvetor.android.roamingcore.service.RoamingService;
import com.garvetor.android.roamingui.activity.RoamingActivity;
import com.telsavel.android.michelintraffic.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The host's part: a screen opened from Home binds its service while Home waits, paused and stopped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class DeviceTest {

    @Test
    public void driveFromHomeBindsTheRoamingServiceAndStopsHome() throws Exception {
        Device device = Device.start();
        // The first screen shows the terms button; the idle that follows opens Home.
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        FragmentActivity home = (FragmentActivity) device.screen();
        assertEquals(HomeActivity.class, home.getClass());

        home.findViewById(R.id.ic_menu_navlibre).performClick();
        device.idle();
        assertEquals(RoamingActivity.class, device.screen().getClass());
        // The fix comes first; await then polls, because the service is created through work
        // posted to the main looper.
        device.fix(48.8560, 2.3350, 90, 14);
        device.await(() -> Device.Services.RUNNING.containsKey(new ComponentName(RuntimeEnvironment.getApplication(), RoamingService.class)));
        // CREATED is the state a stopped activity reports.
        assertEquals(Lifecycle.State.CREATED, home.getLifecycle().getCurrentState());

        device.screen().finish();
        // closeFinished destroys the roaming screen, then restarts and resumes Home.
        device.idle();
        assertEquals(Lifecycle.State.RESUMED, home.getLifecycle().getCurrentState());
    }
}
