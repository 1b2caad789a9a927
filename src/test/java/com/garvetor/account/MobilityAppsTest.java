/*
 * Robolectric test that loads the mobility-apps list from the stub server under two default
 * locales and checks the localized fields. Each call to list() fetches again, so changing
 * Locale.getDefault between calls changes the language returned.
 */
package com.garvetor.account;


import com.garvetor.account.model.MichelinMobilityApp;
import com.garvetor.account.observable.MichelinMobilityAppsObservable;
import com.telsavel.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * The list of the other mobility apps, from the static server, in the user's language
 * (English when it is not offered), with the icon for the screen's density; the app itself and
 * entries without a store URL are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilityAppsTest {

    /**
     * The locale is captured at construction so the After method can undo the test's locale
     * changes, which would otherwise carry over to later tests in the same JVM.
     */
    private final Locale initial = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(initial);
    }

    private static List<MichelinMobilityApp> list() {
        // toList gathers every emitted app into one list, and single() blocks the test thread
        // until that list arrives.
        return MichelinMobilityAppsObservable.from(RuntimeEnvironment.getApplication()).toList().toBlocking().single();
    }

    @Test
    public void otherAppsInTheUsersLanguage() throws Exception {
        // The stub server must be up before the first fetch; the expected icon URLs point at its
        // local port.
        ReplacementServer.start();

        Locale.setDefault(Locale.FRANCE);
        List<MichelinMobilityApp> french = list();
        assertEquals(2, french.size());
        assertEquals("com.telsavel.android.restaurants", french.get(0).getPackageName());
        assertEquals("Où manger", french.get(0).getDescription());
        assertEquals("http://127.0.0.1:8089/static/apps/android/resto_m.png", french.get(0).getIconUrl());
        assertEquals("Voyage", french.get(1).getTitle());

        // Portuguese is not offered: English.
        Locale.setDefault(new Locale("pt", "PT"));
        List<MichelinMobilityApp> english = list();
        assertEquals("Where to eat", english.get(0).getDescription());
        assertEquals("Travel", english.get(1).getTitle());
    }
}
