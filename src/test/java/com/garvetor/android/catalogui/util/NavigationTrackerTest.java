/*
 * Sends one view and one hidden log through the tracker singleton, then compares the hit counters
 * of the two stub handlers before and after. The counters accumulate across the whole process, so
 * the test reads baselines first and asserts increases rather than exact counts.
 */
package com.garvetor.android.catalogui.util;

import com.telsavel.stubserver.MediametrieHandler;
import com.telsavel.stubserver.MtpStatHandler;
import com.telsavel.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Analytics hits reach the statistics and audience servers named by the settings. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTrackerTest {

    @Test
    public void viewIsCountedByBothServersAndHiddenLogOnlyByStatistics() throws Exception {
        ReplacementServer.start();
        // The app's start (MSRApplication) has registered the trackers with the settings.
        NavigationTracker tracker = NavigationTracker.getInstance();
        // Baselines for each server and event name, taken before anything is logged.
        int views = MtpStatHandler.received("MSR", "guidance.started");
        int logs = MtpStatHandler.received("MSR", "app.orientation");
        int audience = MediametrieHandler.received("mn", "guidance.started");
        int hiddenAudience = MediametrieHandler.received("mn", "app.orientation");

        tracker.logView("guidance.started");
        tracker.logHidden("app.orientation");

        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the statistics server to count the hidden log, since hits arrive
        // asynchronously.
        while (MtpStatHandler.received("MSR", "app.orientation") == logs && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Trackers registered by an earlier start in this process may count the same hit again.
        assertTrue(MtpStatHandler.received("MSR", "guidance.started") > views);
        assertTrue(MtpStatHandler.received("MSR", "app.orientation") > logs);
        // This wait uses the same deadline, so both waits together take at most 10 s.
        while (MediametrieHandler.received("mn", "guidance.started") == audience && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(MediametrieHandler.received("mn", "guidance.started") > audience);
        // The hidden log must not reach the audience server, so its count has to stay at the
        // baseline.
        assertEquals(hiddenAudience, MediametrieHandler.received("mn", "app.orientation"));
    }
}
