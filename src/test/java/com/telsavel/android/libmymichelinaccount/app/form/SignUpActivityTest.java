/*
 * Runs a first sign-up across the account screens on a Robolectric device. It goes from the menu's
 * first entry to ConnectionActivity, then through SignUpActivity and MoreAboutYouActivity to
 * MMAHomeActivity, and ends in EditProfileActivity to read back what was entered. The same field
 * ids appear on several of these screens, and at each step the test checks which ones that screen
 * shows. The e-mail and pseudo take System.nanoTime, so they differ on each run.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.telsavel.android.libmymichelinaccount.app.MMAHomeActivity;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A new user opens "my account" from the menu, goes from the login screen to the sign-up
 * form (sent once with a required field empty), reads the terms, creates the account, then tells
 * more about themself and lands on the account home with the profile kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class SignUpActivityTest {

    /**
     * Reads only the view's own visibility, not its parents' as isShown would; GONE and INVISIBLE
     * both count as hidden, and an id missing from the screen makes findViewById return null, so
     * this throws.
     */
    private static boolean shown(android.app.Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void newUserSignsUpFromTheLoginScreenThenTellsMore() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        device.screen().findViewById(R.id.ic_menu_mode).performClick();
        device.idle();
        MenuActivity menu = (MenuActivity) device.screen();
        android.widget.ListView items = menu.findViewById(R.id.list_menu);
        // Row 0 of the menu list is the account entry; it is clicked through a view built from the
        // adapter.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        device.idle();

        ConnectionActivity login = (ConnectionActivity) device.screen();
        assertTrue(shown(login, R.id.form_validate));
        assertTrue(shown(login, R.id.form_remember_me));
        for (int profileOnly : new int[] {R.id.form_title, R.id.form_birth_date, R.id.form_optin_me, R.id.form_optin_po, R.id.form_pseudo}) {
            assertTrue(!shown(login, profileOnly));
        }
        login.findViewById(R.id.form_sign_up).performClick();
        device.idle();

        SignUpActivity signUp = (SignUpActivity) device.screen();
        assertTrue(!shown(signUp, R.id.form_birth_date) && !shown(signUp, R.id.form_sign_up) && !shown(signUp, R.id.form_remember_me));
        String email = "zoe" + System.nanoTime() + "@example.org";
        signUp.emailView.setText(email);
        signUp.passwordView.setText("open sesame");
        // Validate is disabled before the terms are ticked. The form is then sent with the pseudo
        // left empty, so the pseudo field gets an error and the sign-up screen stays on top.
        assertTrue(!signUp.validateButton.isEnabled());
        signUp.acceptTermsCheckBox.performClick();
        signUp.validateButton.performClick();
        device.idle();
        assertNotNull(signUp.pseudoView.getError());
        assertSame(signUp, device.screen());

        // The terms page opens in the browser, which finds it on the server.
        device.await(() -> signUp.termsOfUseToValidate != null);
        // The button is tapped only once termsOfUseToValidate is set. The Intent it starts is
        // taken from the shadow application instead of being opened, and its URL is fetched over
        // HTTP.
        signUp.displayTermsOfUseButton.performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        HttpURLConnection browser = (HttpURLConnection) new URL(page.getDataString()).openConnection();
        assertEquals(200, browser.getResponseCode());
        try (InputStream body = browser.getInputStream()) {
            assertTrue(new String(body.readAllBytes(), StandardCharsets.UTF_8).contains("Terms of use"));
        }

        String pseudo = "zoe" + System.nanoTime();
        signUp.pseudoView.setText(pseudo);
        signUp.validateButton.performClick();
        // With a pseudo, sending succeeds and MoreAboutYouActivity opens; the login and sign-up
        // screens have both been finished and destroyed, so back cannot return to them.
        device.await(() -> device.screen() instanceof MoreAboutYouActivity);
        assertTrue(login.isDestroyed() && signUp.isDestroyed());

        MoreAboutYouActivity more = (MoreAboutYouActivity) device.screen();
        assertTrue(shown(more, R.id.form_title) && shown(more, R.id.form_optin_me) && shown(more, R.id.form_validate));
        // The birth date's picker stays open when the device turns, and gives the form its date.
        more.birthDateButton.performClick();
        device.idle();
        device.rotate();
        // Rotating builds a new activity instance, so more is read again from the screen on top,
        // and the dialog is found through its fragment tag.
        more = (MoreAboutYouActivity) device.screen();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) more.getSupportFragmentManager().findFragmentByTag("birth_date")).getDialog();
        // DatePickerDialog counts months from 0, so month 4 is May, shown as "1990-05-12".
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.idle();
        assertEquals("1990-05-12", more.birthDateButton.getText().toString());
        // This screen hides the e-mail, password and sign-up fields, which belong to the earlier
        // forms.
        assertTrue(!shown(more, R.id.form_email) && !shown(more, R.id.form_password) && !shown(more, R.id.form_sign_up));
        more.firstNameView.setText("Zoé");
        more.zipcodeView.setText("69002 Lyon");
        more.validateButton.performClick();
        // Sending the profile goes over the network, so the test polls until the account home is
        // on top.
        device.await(() -> device.screen() instanceof MMAHomeActivity);

        MMAHomeActivity home = (MMAHomeActivity) device.screen();
        assertEquals(pseudo, ((TextView) home.findViewById(R.id.home_pseudo)).getText().toString());
        home.findViewById(R.id.home_edit_profile).performClick();
        device.idle();
        EditProfileActivity profile = (EditProfileActivity) device.screen();
        // Each value comes from a different step: the e-mail from sign-up, the first name and zip
        // code from the profile screen. Finding them here shows the account kept all of them.
        assertEquals(email, profile.emailView.getText().toString());
        assertEquals("Zoé", profile.firstNameView.getText().toString());
        assertEquals("69002 Lyon", profile.zipcodeView.getText().toString());
    }
}
