/*
 * Shared steps for the account tests. signedUp() starts the app through the Device harness,
 * accepts the terms, opens the first item of the menu, and fills and sends the sign-up form with a
 * unique user name. It then sends the next form. Each click is followed by idle() or await() so
 * the next screen is in place before screen() is read. The returned Device is left on
 * MMAHomeActivity.
 */
package com.telsavel.android.libmymichelinaccount;

import android.widget.EditText;
import android.widget.ListView;

import com.telsavel.android.libmymichelinaccount.app.MMAHomeActivity;
import com.telsavel.android.libmymichelinaccount.app.form.MoreAboutYouActivity;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;

/**
 * The user's steps that the account tests share: from the program's start, a new user opens
 * "my account" in the menu, creates an account from the login screen and sends "tell us more",
 * which lands on the account home.
 */
public final class AccountSteps {

    /**
     * Only the static step is meant to be used, so no instance is made.
     */
    private AccountSteps() {
    }

    public static Device signedUp() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.ic_menu_mode).performClick();
        device.idle();
        ListView items = device.screen().findViewById(R.id.list_menu);
        // The click passes the adapter's own view for position 0, which opens the first menu item.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        device.idle();
        device.screen().findViewById(R.id.form_sign_up).performClick();
        device.idle();
        // nanoTime keeps the email and pseudo unique, so repeated runs do not collide on the
        // server.
        String name = "user" + System.nanoTime();
        ((EditText) device.screen().findViewById(R.id.form_email)).setText(name + "@example.org");
        ((EditText) device.screen().findViewById(R.id.form_pseudo)).setText(name);
        ((EditText) device.screen().findViewById(R.id.form_password)).setText("secret");
        device.screen().findViewById(R.id.form_accept_terms).performClick();
        device.screen().findViewById(R.id.form_validate).performClick();
        // Sending the form waits for the server's answer, so the harness waits for the next
        // activity rather than idling once.
        device.await(() -> device.screen() instanceof MoreAboutYouActivity);
        device.screen().findViewById(R.id.form_validate).performClick();
        device.await(() -> device.screen() instanceof MMAHomeActivity);
        return device;
    }
}
