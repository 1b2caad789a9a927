/*
 * Covers Home's side jobs. On the first launch a location-disabled alert appears; on the next
 * start, while offline, a network toast appears instead. A user stored as satisfied but "later"
 * gets the rating prompt, and a push broadcast becomes a notification that reopens the app through
 * MainActivity. The debug feedback entry opens while offline. The shared Application gives every
 * test its strings, preferences, broadcasts and notification service. The rating test writes
 * preferences before Device.start() so that the launch reads them.
 */
package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.rating.AppRatingManager;
import com.telsavel.android.michelintraffic.rating.RatingState;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;

import net.hockeyapp.android.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * What runs when Home shows no ad (the location prompt of the first launch, the network
 * toast), push notifications and opening from one, and HockeyApp's feedback with no network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class HomeSideJobsTest {

    /**
     * Robolectric's application for the running test. It supplies resources and preferences,
     * receives the broadcast and provides the NotificationManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withNoAdHomeAsksForLocationOnceAndTellsWhenOffline() throws Exception {
        Device device = Device.start();
        // Location is turned off before the terms are accepted, so Home's first appearance raises
        // the location alert and no toast.
        device.location(false);
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        assertEquals(HomeActivity.class, device.screen().getClass());
        assertEquals(app.getString(R.string.location_service_disabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(ShadowToast.getLatestToast());

        // Clearing the recorded alert lets the null check below see only dialogs from the second
        // start.
        ShadowAlertDialog.reset();
        device.offline();
        // The second start is offline and also has location off. It shows the network toast and no
        // location alert, so the location prompt appears only on the first launch.
        Device second = Device.start();
        second.location(false);
        second.idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, second.screen().getClass());
        assertEquals(app.getString(R.string.dialog_enable_network), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSatisfiedUserWhoChoseLaterIsAskedToRateTheNextDay() throws Exception {
        // Three earlier launches, the last two days ago; the user liked the app and chose "later".
        long now = System.currentTimeMillis();
        // Launches are added at 4, 3 and 2 days before now. The cast to long makes daysAgo times
        // MS_IN_A_DAY a long product, so it cannot overflow int.
        for (int daysAgo = 4; daysAgo >= 2; daysAgo--) {
            PreferenceUtils.addLaunchTimestamp(app, now - daysAgo * (long) AppRatingManager.MS_IN_A_DAY);
        }
        PreferenceUtils.saveRatingState(app, RatingState.SATISFIED_RATE_LATER.ordinal());
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        // The latest dialog is the rating prompt. Its yes button moves the stored state from
        // SATISFIED_RATE_LATER to SATISFIED_RATED.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(RatingState.SATISFIED_RATED, RatingState.fromValue(PreferenceUtils.loadRatingState(app)));
    }

    @Test
    public void pushPostsTheAppsNotificationThatOpensTheApp() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();

        // The broadcast uses the C2DM receive action with the app's package as its category, and
        // it carries title and message extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", "Traffic").putExtra("message", "Jam on the ring road"));
        device.idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Traffic", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The message is expected in EXTRA_BIG_TEXT, the expanded text of the notification, and
        // the title in EXTRA_TITLE.
        assertEquals("Jam on the ring road", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.ic_push_notification, notification.getSmallIcon().getResId());

        // The tap opens MainActivity with the push data under "ynpNotificationBundle". After two
        // seconds it moves on to Home, because the terms were accepted above.
        device.tap(notification);
        assertEquals(MainActivity.class, device.screen().getClass());
        assertEquals("Traffic", device.screen().getIntent().getBundleExtra("ynpNotificationBundle").getString("title"));
        device.idleFor(Duration.ofSeconds(2));
        assertEquals(HomeActivity.class, device.screen().getClass());
    }

    @Test
    public void debugFeedbackOpensHockeyAppsScreenOffline() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        // The network is cut before Debug is opened, and the feedback screen must still appear.
        device.offline();
        device.screen().findViewById(R.id.button_debug).performClick();
        device.idle();
        device.tap(app.getString(R.string.app_debug_feedback));
        assertEquals(FeedbackActivity.class, device.screen().getClass());
    }
}
