package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Job 1: the splash, then the terms until they are accepted once, then Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void termsAreAskedUntilAcceptedThenHomeOpensAtOnce() {
        // The screens' location life cycle binds the location service, as on a device.
        MichelinLocationService location = Robolectric.buildService(MichelinLocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MichelinLocationService.class), location.onBind(null));

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment splash = first.get().getSupportFragmentManager().findFragmentById(R.id.fragment_splash_screen);
        assertFalse(splash.isHidden());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isHidden());
        assertNull(shadowOf(app).getNextStartedActivity());

        first.get().findViewById(R.id.bt_accept_cgu).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
    }
}
