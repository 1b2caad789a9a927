package com.garvetor.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The community from the roaming screen: another driver has reported an accident on Rue de
 * Rivoli; this driver reports one from the roaming screen, which the other is told of, is asked to
 * confirm the other's accident once past it, and denies it, which takes it away for the other.
 * Off the network, its position is no longer sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class CommunityTest {

    /** Another driver, east of this one on Rue de Rivoli (Home's map test has it report too). */
    public static final String OTHER = "{\"uid\":\"other-driver\",\"lat\":48.8560,\"lon\":2.3470,\"bearing\":90,\"speed\":10";

    private Device device;
    private double longitude = 2.3380;

    @Test
    public void reportFromRoamingThenDenyAnotherDriversAccident() throws Exception {
        device = Device.start();
        post("/community/register", OTHER + "}");
        JsonArray reported = post("/community/report", OTHER + ",\"eventType\":0,\"trafficFlow\":\"CURRENT\"}").getAsJsonArray("events");
        long othersAccident = reported.get(0).getAsJsonArray().get(5).getAsLong();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.ic_menu_navlibre).performClick();
        device.idle();
        Activity roaming = device.screen();

        // The banner tells of the accident ahead, with the wording and picto of the alert data.
        TextView banner = (TextView) roaming.findViewById(R.id.priorized_wording);
        driveEastUntil(() -> banner.isShown() && banner.getText().toString().equals("Accident reported"));
        assertNotNull(((BitmapDrawable) ((ImageView) roaming.findViewById(R.id.priorized_picto)).getDrawable()).getBitmap());

        // A tap on the roaming screen opens the report: an accident, on this side of the road.
        ((View) roaming.findViewById(R.id.roadname_instruction_view).getParent()).performClick();
        device.idle();
        GridView choices = (GridView) roaming.findViewById(R.id.event_item_container);
        choices.performItemClick(null, 0, 0);
        device.idleFor(Duration.ofMillis(200));
        choices.performItemClick(null, 1, 1);
        device.await(() -> events().size() == 2);

        driveEastUntil(() -> roaming.findViewById(R.id.declineButton) != null && roaming.findViewById(R.id.declineButton).isShown());
        roaming.findViewById(R.id.declineButton).performClick();
        device.await(() -> {
            JsonArray left = events();
            return left.size() == 1 && left.get(0).getAsJsonArray().get(5).getAsLong() != othersAccident;
        });

        // Off the network, the driver's position is no longer sent: gone 30 km east, it is still
        // counted near the other driver.
        device.offline();
        device.fix(48.8560, 2.7500, 90, 14);
        device.idleFor(Duration.ofSeconds(31));
        assertEquals(2, post("/community/location", OTHER + "}").getAsJsonObject("status").get("count").getAsInt());
    }

    private void driveEastUntil(BooleanSupplier condition) throws InterruptedException {
        for (int fixes = 0; !condition.getAsBoolean(); fixes++) {
            assertTrue("still driving at " + longitude, fixes < 60);
            device.fix(48.8560, longitude, 90, 14);
            longitude += 0.0002;
            Thread.sleep(100);
            device.idleFor(Duration.ofSeconds(1));
        }
    }

    /** The events the other driver is told of where the accident was reported. */
    private static JsonArray events() {
        try {
            return post("/community/location", OTHER + "}").getAsJsonArray("events");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A request of the other driver's device to the community server; its answer. */
    public static JsonObject post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8089" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
