/*
 * Follows Home's map through a first run and a restart: the default view, the zoom onto the first
 * position, following the next position, another driver's report shown as a marker, and the
 * traffic points loaded for the area a drag reveals. CommunityTest posts to the community
 * endpoints as the other driver before any position is given. trafficPoints flattens POI
 * annotations into "pictoId description" strings for the assertions. mapOf, which
 * FavoritePlacesTest also uses, reaches the MapView inside Home's map frame.
 */
package com.telsavel.android.michelintraffic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garvetor.android.guidanceui.map.domain.CommunityAnnotation;
import com.garvetor.android.guidanceui.map.domain.Poi;
import com.garvetor.android.guidanceui.map.view.CustomMapFrame;
import com.garvetor.community.CommunityTest;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Home's map opens on the default place and follows the user's fixes, zooming in on the
 * first; it shows another driver's report; a drag brings the traffic points of its area, and the
 * next start reopens there with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class HomeMapTest {

    @Test
    public void mapZoomsInOnTheFirstFixAndFollowsTheNext() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        MapView map = mapOf(device);
        // Before any position arrives, the map sits at zoom 4 on the default latitude.
        assertEquals(4, map.getZoomLevel());
        assertEquals(48.841724, map.getPosition().getLatitude(), 1e-6);

        // Another driver reports an accident on Rue de Rivoli; its marker says since when.
        CommunityTest.post("/community/register", CommunityTest.OTHER + "}");
        // Both posts start from the same OTHER body. Registration closes it with a bare "}", while
        // the report first appends eventType and trafficFlow.
        CommunityTest.post("/community/report", CommunityTest.OTHER + ",\"eventType\":0,\"trafficFlow\":\"CURRENT\"}");
        device.fix(48.8600, 2.3500, 90, 10);
        // The first position jumps the zoom from 4 to 15.
        assertEquals(15, map.getZoomLevel());
        assertEquals(48.8600, map.getPosition().getLatitude(), 1e-6);

        device.idleFor(Duration.ofSeconds(1));
        device.fix(48.8700, 2.3600, 90, 10);
        // The second position only moves the centre. The zoom stays at 15.
        assertEquals(15, map.getZoomLevel());
        assertEquals(48.8700, map.getPosition().getLatitude(), 1e-6);
        assertEquals(2.3600, map.getPosition().getLongitude(), 1e-6);
        device.await(() -> map.getAnnotations(CommunityAnnotation.TYPE).size() == 1);
        assertEquals("Reported 1min ago", map.getAnnotations(CommunityAnnotation.TYPE).get(0).getDescriptionText());

        // A drag to the south-west brings the traffic points of the new area, and only those.
        device.await(() -> !trafficPoints(map).contains("102 Rue de Rivoli, Accident"));
        // The finger moves 116 px right and 496 px up, which moves the view west and south.
        drag(map, 116, -496);
        device.await(() -> trafficPoints(map).contains("102 Rue de Rivoli, Accident"));
        // Points of the old area are dropped, not kept next to the new ones.
        assertFalse(trafficPoints(map).contains("107 Boulevard de Sébastopol, Road works"));

        // Left, then started again: the map reopens where it was, with that area's traffic points, unmoved.
        device.screen().onBackPressed();
        device.idle();
        // A fresh start after Back. The reopened latitude must match the dragged map's latitude
        // within 1e-4, so the last view was stored.
        Device again = Device.start();
        again.idleFor(Duration.ofSeconds(2));
        MapView reopened = mapOf(again);
        assertEquals(map.getPosition().getLatitude(), reopened.getPosition().getLatitude(), 1e-4);
        again.await(() -> trafficPoints(reopened).contains("102 Rue de Rivoli, Accident"));
    }

    /**
     * DOWN, MOVE and UP share one downTime and are spaced 100 ms apart. The gesture starts at
     * (200, 600), and the move and the up both end at that point shifted by dx and dy.
     */
    private static void drag(MapView map, float dx, float dy) {
        long time = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 600, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 200 + dx, 600 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 200 + dx, 600 + dy, 0));
    }

    /**
     * Each POI annotation becomes its pictoId, a space and its description text, in the order
     * getAnnotations returns them.
     */
    private static List<String> trafficPoints(MapView map) {
        List<String> points = new ArrayList<String>();
        for (MapAnnotation annotation : map.getAnnotations(CustomMapFrame.TYPE_POI_ANNOTATION)) {
            points.add(((Poi) annotation).getPictoId() + " " + annotation.getDescriptionText());
        }
        return points;
    }

    /** The map of Home's map frame. */
    static MapView mapOf(Device device) {
        // The CustomMapFrame is the container's first child, and its MapView is reached through
        // getMapView.
        ViewGroup frame = device.screen().findViewById(R.id.containter_mapframe);
        return ((CustomMapFrame) frame.getChildAt(0)).getMapView();
    }
}
