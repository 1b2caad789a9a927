/*
 * Reads back what PreferenceUtils stores, using the Robolectric application, whose preferences
 * start empty in each test, so each test's first check sees nothing stored.
 */
package com.telsavel.android.michelintraffic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored state that the start (terms) and the home map (saved place) rest on. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void termsAcceptanceIsKeptUntilWithdrawn() {
        assertFalse(PreferenceUtils.hasAcceptedCGU(context));
        PreferenceUtils.setHasAcceptedCGU(context, true);
        assertTrue(PreferenceUtils.hasAcceptedCGU(context));
        PreferenceUtils.setHasAcceptedCGU(context, false);
        assertFalse(PreferenceUtils.hasAcceptedCGU(context));
    }

    @Test
    public void savedMapPlaceIsIgnoredOnFirstLaunchOnly() {
        // A place stored before any first launch time is saved reads back as null, not as the
        // stored values.
        PreferenceUtils.setLastMapLocation(context, 45.77, 3.08, 12, false);
        assertNull(PreferenceUtils.getLastMapLocation(context));

        // Once the first launch time is saved, the same place comes back within 1e-9 degrees, with
        // zoom 12, and the final false argument is read back through isTrackingEnabled.
        PreferenceUtils.saveFirstLaunchTime(context);
        Location place = PreferenceUtils.getLastMapLocation(context);
        assertEquals(45.77, place.getLatitude(), 1e-9);
        assertEquals(3.08, place.getLongitude(), 1e-9);
        assertEquals(12, PreferenceUtils.getLastMapZoomLevel(context));
        assertFalse(PreferenceUtils.isTrackingEnabled(context));
    }

    @Test
    public void adsWaitADayAfterTheFirstLaunch() {
        // Ads are allowed while no first launch time exists and refused right after it is saved;
        // only that instant is checked, not the end of the wait.
        assertTrue(PreferenceUtils.canDisplayAdvertissement(context));
        PreferenceUtils.saveFirstLaunchTime(context);
        assertFalse(PreferenceUtils.canDisplayAdvertissement(context));
    }
}
