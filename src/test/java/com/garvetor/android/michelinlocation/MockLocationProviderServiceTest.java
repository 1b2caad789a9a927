package com.garvetor.android.michelinlocation;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MockLocationProviderServiceTest {

    @Test
    public void traceFromAssetsIsInjectedIntoTheLocationService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        MichelinLocationService locationService = Robolectric.buildService(MichelinLocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MichelinLocationService.class), locationService.onBind(null));

        final List<Location> fixes = new ArrayList<Location>();
        final List<LocationProvider.Name> providers = new ArrayList<LocationProvider.Name>();
        new MichelinLocationServiceConnector(app, new LocationChangedListener() {
            @Override
            public void onLocationReceived(Location location, LocationProvider.Name provider) {
                fixes.add(location);
                providers.add(provider);
            }
        }).doBindService();
        final List<Intent> started = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                started.add(intent);
            }
        }, new IntentFilter(MockLocationProviderService.ACTION_MOCK_STARTED));

        Intent intent = new Intent(app, MockLocationProviderService.class)
                .putExtra(MockLocationProviderService.KEY_FILENAME, "sample_trace.plist")
                .putExtra(MockLocationProviderService.MOCK_SPEED, 20);
        MockLocationProviderService replay = Robolectric.buildService(MockLocationProviderService.class, intent).create().startCommand(0, 1).get();
        for (int i = 0; i < 200 && !shadowOf(replay).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shadowOf(replay).isStoppedBySelf());
        assertEquals(1, started.size());
        Location start = started.get(0).getParcelableExtra(MockLocationProviderService.GUIDANCE_START_LOCATION);
        Location end = started.get(0).getParcelableExtra(MockLocationProviderService.GUIDANCE_END_LOCATION);
        assertEquals(48.85660, start.getLatitude(), 1e-9);
        assertEquals(48.85975, end.getLatitude(), 1e-9);
        // The first injected fix, the trace's first point, reaches the bound listener as a mock fix.
        assertFalse(fixes.isEmpty());
        assertEquals(48.85660, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(13.9f, fixes.get(0).getSpeed(), 1e-4f);
        assertEquals(LocationProvider.Name.MOCK, providers.get(0));
    }
}
