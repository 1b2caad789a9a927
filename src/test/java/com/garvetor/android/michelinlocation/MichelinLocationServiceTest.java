/*
 * Binds a listener through the service connector to a Robolectric-built location service and
 * records the provider of each fix it receives. Fixes are injected through the shadow
 * LocationManager and delivered by idling the main looper. The second test checks that a network
 * fix is dropped while a GPS fix is recent and accepted once more than two seconds have passed.
 */
package com.garvetor.android.michelinlocation;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MichelinLocationServiceTest {

    /**
     * Providers in delivery order; the tests compare the whole list, so both order and count
     * matter.
     */
    private final List<LocationProvider.Name> received = new ArrayList<LocationProvider.Name>();
    private Application app;
    private LocationManager locationManager;

    @Before
    public void bindListener() {
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so that location requests are allowed under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // The network provider is enabled so network fixes can be simulated alongside GPS fixes.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MichelinLocationService service = Robolectric.buildService(MichelinLocationService.class).create().get();
        // Any bindService call for this component receives this service's binder, which is how the
        // connector reaches the instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MichelinLocationService.class), service.onBind(null));
        new MichelinLocationServiceConnector(app, new LocationChangedListener() {
            @Override
            public void onLocationReceived(Location location, LocationProvider.Name provider) {
                received.add(provider);
            }
        }).doBindService();
        // Delivers the posted service connection before any fix is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(2.35);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsFixReachesBoundListener() {
        fix(LocationManager.GPS_PROVIDER, 48.85);
        assertEquals(List.of(LocationProvider.Name.GPS), received);
    }

    @Test
    public void networkFixIsUsedOnlyTwoSecondsAfterTheLastGpsFix() throws InterruptedException {
        fix(LocationManager.GPS_PROVIDER, 48.85);
        fix(LocationManager.NETWORK_PROVIDER, 48.86);
        // The network fix sent right after a GPS fix is discarded.
        assertEquals(List.of(LocationProvider.Name.GPS), received);

        // The selector reads the wall clock; the location manager, the system clock.
        Thread.sleep(2100);
        // The looper's clock is advanced by the same 2.1 s, so both clocks are past the two-second
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // This comes 2.1 s after the last GPS fix, above the 2 s threshold, so the network fix is
        // accepted.
        fix(LocationManager.NETWORK_PROVIDER, 48.87);
        // GPS fixes are always taken, even right after a network fix.
        fix(LocationManager.GPS_PROVIDER, 48.88);
        assertEquals(List.of(LocationProvider.Name.GPS, LocationProvider.Name.NETWORK, LocationProvider.Name.GPS), received);
    }
}
