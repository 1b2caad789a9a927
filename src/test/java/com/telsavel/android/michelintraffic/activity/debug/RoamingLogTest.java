/*
 * Drives the app end to end under Robolectric with logging on: accepts the terms screen, opens the
 * roaming screen, feeds position fixes until the retry message shows, then returns Home. It then
 * opens the roaming log list under Debug and expects exactly one session. The test uploads that
 * session and checks that the stub server received one payload holding a response whose first
 * property is true. A second upload must be refused by the session's unique ID, and a long click
 * must empty the list.
 */
package com.telsavel.android.michelintraffic.activity.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.android.roamingui.activity.RoamingActivity;
import com.garvetor.android.roamingui.activity.RoamingLoggingActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.HomeActivity;
import com.telsavel.stubserver.LogUploadHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** With logging on, a roaming drive from Home is listed in the roaming log viewer of Debug and uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class RoamingLogTest {

    /**
     * Path under which the stub server records uploaded log payloads; the upload checks below read
     * from it.
     */
    private static final String NAV_TOOLS = "/navTools/api/server/saveLogNavTools.php";

    @Test
    public void roamingDriveIsListedUploadedOnceAndDeleted() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.ic_menu_navlibre).performClick();
        device.idle();
        // The cast is checked on the next line, where the screen opened by the menu click must be
        // RoamingActivity.
        FragmentActivity roaming = (FragmentActivity) device.screen();
        assertEquals(RoamingActivity.class, roaming.getClass());
        device.fix(48.8560, 2.3350, 90, 14);
        // The roaming fragment starts hidden, so the test waits for it to show after the first fix
        // before moving on.
        device.await(() -> !roaming.getSupportFragmentManager().findFragmentById(R.id.fragment_roaming).isHidden());
        // More than 200 m from any road the server answers with an error, which the log keeps as one.
        TextView waiting = (TextView) roaming.findViewById(R.id.label_waiting);
        // The test holds this second position until the waiting label shows the retrying text,
        // which marks the error response.
        device.standUntil(48.8700, 2.3000, () -> waiting.isShown() && waiting.getText().toString().contains(roaming.getString(R.string.data_loading_retrying)));
        roaming.onBackPressed();
        device.idle();

        device.screen().findViewById(R.id.button_debug).performClick();
        device.idle();
        device.tap(device.screen().getString(R.string.app_debug_roaming_logs));
        assertEquals(RoamingLoggingActivity.class, device.screen().getClass());
        // The session list is the first child of the content root, and its adapter count is the
        // number of logged sessions.
        ListView sessions = (ListView) ((ViewGroup) device.screen().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, sessions.getAdapter().getCount());

        device.tap(device.screen().getString(R.string.logged_session_upload));
        // The upload finishes asynchronously, so the stub server is only read once the success
        // toast appears.
        device.await(() -> "Upload OK".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> uploaded = LogUploadHandler.received(NAV_TOOLS);
        assertEquals(1, uploaded.size());
        JsonObject session = uploaded.get(0).getAsJsonObject("session");
        boolean errorKept = false;
        // One response whose first property is true is enough to set errorKept.
        for (JsonElement response : session.getAsJsonArray("roamingReponses")) {
            errorKept |= response.getAsJsonObject().getAsJsonArray("properties").get(0).getAsBoolean();
        }
        assertTrue(errorKept);

        device.tap(device.screen().getString(R.string.logged_session_upload));
        // The refusal text is built from the uploaded session's uniqueID, so it ties the second
        // upload to the same session.
        String refused = "Session " + session.get("uniqueID").getAsString() + " already saved";
        device.await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        // The long-click listener is called directly for position 0, and the adapter count must
        // then fall to zero.
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, sessions.getChildAt(0), 0, 0);
        assertEquals(0, sessions.getAdapter().getCount());

        // Debug is left by Back even with a duration field cleared.
        device.screen().onBackPressed();
        // This first Back leaves the log list, so the cleared field belongs to the screen that is
        // shown next.
        device.idle();
        ((EditText) device.screen().findViewById(R.id.minDurationSessionStatOther)).setText("");
        device.screen().onBackPressed();
        device.idle();
        assertEquals(HomeActivity.class, device.screen().getClass());
    }
}
