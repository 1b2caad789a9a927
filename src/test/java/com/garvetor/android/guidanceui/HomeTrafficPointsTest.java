package com.garvetor.android.guidanceui;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.garvetor.android.guidanceui.map.domain.Poi;
import com.garvetor.android.guidanceui.map.view.CustomMapFrame;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job 2's traffic points: Home's map shows the traffic events inside its area, each with its picto and wording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class HomeTrafficPointsTest {

    @Test
    public void homeMapShowsTheTrafficEventsInItsArea() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        CustomMapFrame map = (CustomMapFrame) ((ViewGroup) device.screen().findViewById(R.id.containter_mapframe)).getChildAt(0);
        // The map follows the car to Paris, and asks for the points of its new area.
        device.fix(48.8560, 2.3350, 90, 0);
        device.await(() -> !map.getMapView().getAnnotations(CustomMapFrame.TYPE_POI_ANNOTATION).isEmpty());

        List<String> points = new ArrayList<String>();
        for (MapAnnotation annotation : map.getMapView().getAnnotations(CustomMapFrame.TYPE_POI_ANNOTATION)) {
            points.add(((Poi) annotation).getPictoId() + " " + annotation.getDescriptionText());
        }
        assertEquals("[102 Rue de Rivoli, Accident, 107 Boulevard de Sébastopol, Road works, 105 Avenue de l'Opéra, Lane narrowing, "
                + "108 Autoroute du Soleil, Traffic jam]", points.toString());
    }
}
