package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.garvetor.android.guidanceui.map.view.CustomMapFrame;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job 2: Home's map opens on the default place and follows the user's fixes, zooming in on the first. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class HomeMapTest {

    @Test
    public void mapZoomsInOnTheFirstFixAndFollowsTheNext() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        MapView map = mapOf(device);
        assertEquals(4, map.getZoomLevel());
        assertEquals(48.841724, map.getPosition().getLatitude(), 1e-6);

        device.fix(48.8600, 2.3500, 90, 10);
        assertEquals(15, map.getZoomLevel());
        assertEquals(48.8600, map.getPosition().getLatitude(), 1e-6);

        device.idleFor(Duration.ofSeconds(1));
        device.fix(48.8700, 2.3600, 90, 10);
        assertEquals(15, map.getZoomLevel());
        assertEquals(48.8700, map.getPosition().getLatitude(), 1e-6);
        assertEquals(2.3600, map.getPosition().getLongitude(), 1e-6);
    }

    /** The map of Home's map frame. */
    static MapView mapOf(Device device) {
        ViewGroup frame = device.screen().findViewById(R.id.containter_mapframe);
        return ((CustomMapFrame) frame.getChildAt(0)).getMapView();
    }
}
