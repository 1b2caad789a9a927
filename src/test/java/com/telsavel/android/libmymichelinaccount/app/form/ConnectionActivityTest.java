/*
 * Runs the login screen without the Device helper, after starting ReplacementServer and pointing
 * the request class's static base URL and key at app resources. An account is created through
 * SessionHelper and then logged out, so the screen starts with no session. A wrong password must
 * leave the screen up with an error toast and no session. The right password, sent with a trailing
 * space, must load the session, finish the screen and start the account home, which is then built
 * from that intent. waitUntil runs the main looper between polls so that answers posted to it are
 * delivered.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.MMAHomeActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through the login screen: a wrong password keeps the user on it with the error; the
 * right one signs in and opens the account home.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {

    /**
     * Lets waitUntil take any check. The anonymous classes below read state that the request
     * callbacks fill in.
     */
    private interface Condition {
        boolean met();
    }

    private static void waitUntil(Condition condition) throws InterruptedException {
        // Polls up to 250 times with a 20 ms sleep each, about five seconds, and runs queued
        // main-looper tasks on each round.
        for (int i = 0; i < 250 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so a success on the last round still passes.
        // Otherwise the test fails with "no answer".
        assertTrue("no answer", condition.met());
    }

    @Test
    public void userLogsInOnTheLoginScreen() throws Exception {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // These static fields are set before any request is made, so every request in this test
        // uses the base URL and key from resources.
        APIRestRequest.defaultUrlBase = app.getString(R.string.deprecatedBaseURL);
        APIRestRequest.defaultAuthKey = app.getString(R.string.authKey);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final SessionHelper session = SessionHelper.getInstance();
        // The session is set up with a plain activity as the caller and told to open the account
        // home after a later login.
        SessionHelper.init(caller);
        session.setDisplayHomeAfterConnection(true);

        // The account exists on the server (signed up earlier, terms accepted).
        final String email = "bob" + System.nanoTime() + "@example.org";
        final List<APIAccount> created = new ArrayList<APIAccount>();
        MMAAccount form = new MMAAccount();
        form.setEmail(email);
        form.setPassword("pass word");
        form.setPseudo("bob" + System.nanoTime());
        form.setTermsAcceptance(2);
        session.createAccount(caller, form, new SessionHelper.MMAAccountRequestListener() {
            // An error fails the test from inside the callback. A finished request stores the
            // account, so its signature can be compared after login.
            public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) { throw new AssertionError(exception); }
            public void onAccountRequestCancel(APIRequest<MMAAccount> request) { }
            public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount account) { created.add(account); }
        });
        waitUntil(new Condition() { public boolean met() { return !created.isEmpty(); } });
        // Logging out, then idling, leaves no session loaded, which the wrong-password checks rely
        // on.
        session.logout(caller);
        shadowOf(Looper.getMainLooper()).idle();

        final ConnectionActivity screen = Robolectric.buildActivity(ConnectionActivity.class).setup().get();

        screen.emailView.setText(email);
        screen.passwordView.setText("wrong");
        screen.validateButton.performClick();
        // The first toast to appear is the answer to the wrong password.
        waitUntil(new Condition() { public boolean met() { return ShadowToast.getLatestToast() != null; } });
        assertEquals(app.getString(R.string.error_authentication), ShadowToast.getTextOfLatestToast());
        assertFalse(session.isAccountLoaded());
        assertFalse(screen.isFinishing());
        // No activity was started, so the account home did not open.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The password is sent trimmed.
        screen.passwordView.setText("pass word ");
        // The account was created with no trailing space, so this login succeeding shows that the
        // password is trimmed before it is sent.
        screen.validateButton.performClick();
        waitUntil(new Condition() { public boolean met() { return screen.isFinishing(); } });
        assertTrue(session.isAccountLoaded());
        // The session's signature matches the one returned at creation, which ties this login to
        // that account.
        assertEquals(created.get(0).getSignature(), session.getAccountSignature());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MMAHomeActivity.class.getName(), next.getComponent().getClassName());

        // The account home shows who is signed in.
        MMAHomeActivity home = Robolectric.buildActivity(MMAHomeActivity.class, next).setup().get();
        // The home is built from the very intent the login screen started, so it shows the state
        // the login left behind.
        assertEquals(email, ((android.widget.TextView) home.findViewById(R.id.home_email)).getText().toString());
    }
}
