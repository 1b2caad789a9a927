/*
 * Starts the downloader service against the stub server and polls the ORM facade until the event
 * data and the download flag appear. It then checks a stored event, its picto, the refresh
 * frequency, and that a code not downloaded is absent.
 */
package com.garvetor.android.alert;

import android.app.Application;
import android.os.Looper;

import com.garvetor.android.alert.domain.TrafficEvent;
import com.garvetor.android.alert.facade.TrafficOrmFacade;
import com.garvetor.android.alert.service.AppDataDownloaderService;
import com.garvetor.android.alert.util.AlertUtils;
import com.telsavel.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alert reference data: event codes, wordings, pictos and refresh period downloaded and stored. */
@RunWith(RobolectricTestRunner.class)
public class AppDataDownloaderServiceTest {

    @Test
    public void eventsWordingsAndPictosAreStored() throws Exception {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();

        // startCommand(0, 1) triggers the download, which finishes asynchronously; hence the
        // polling loop below.
        Robolectric.buildService(AppDataDownloaderService.class).create().startCommand(0, 1);

        TrafficEvent accident = null;
        long end = System.currentTimeMillis() + 10000;
        // The loop runs until event 1 is stored and the flag is set, or until 10 s pass; on a
        // timeout it falls through to the assertions, which then fail.
        while ((accident == null || !AlertUtils.isAlreadyDownloaded(app, 123)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // This runs whatever has been posted to the main looper, since under Robolectric those
            // tasks run only when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            accident = TrafficOrmFacade.getInstance().getTrafficEvent(1);
        }
        assertNotNull(accident);
        assertEquals("Accident", accident.getWording());
        assertNotNull(accident.getPicto());
        assertTrue(AlertUtils.isAlreadyDownloaded(app, 123));
        assertEquals(180, TrafficOrmFacade.getTrafficEventUpdateFrequency(app));
        assertNull(TrafficOrmFacade.getInstance().getTrafficEvent(999));
    }
}
