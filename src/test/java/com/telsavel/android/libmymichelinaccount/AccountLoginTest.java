/*
 * Signs a user up through SessionHelper against the server started by ReplacementServer.start(),
 * logs out, and signs in twice through connect(). The wrong password must give an Exception whose
 * message starts with "AccessDenied:", and the right one must give back the created account. The
 * signed-in account is then saved on the device and must be fetched back with its email, password
 * and signature. connect() turns the three-callback listener into a list, and waitFor() idles the
 * main looper until an answer arrives. SessionHelper is a single shared instance, so each step
 * depends on the session state the previous step left.
 */
package com.telsavel.android.libmymichelinaccount;

import android.app.Activity;
import android.os.Looper;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user signs up, then signs in through the session with the email and password (the
 * account kept on the device when remembered); a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    /**
     * Up to 250 rounds of 20 ms, failing if no callback has run by then.
     */
    private static void waitFor(List<?> list) throws InterruptedException {
        for (int i = 0; i < 250 && list.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("no answer", list.isEmpty());
    }

    /** Signs in and gives the account, or the error. */
    private static Object connect(Activity activity, String email, String password) throws InterruptedException {
        // Holds whatever the first callback gave: the exception, the text "cancel", or the
        // account.
        final List<Object> outcome = new ArrayList<Object>();
        MMAAccount typed = new MMAAccount();
        typed.setEmail(email);
        typed.setPassword(password);
        SessionHelper.getInstance().connectAccount(activity, typed, new SessionHelper.MMAAccountCustomRequestListener() {
            public void onAccountRequestError(Exception exception) { outcome.add(exception); }
            public void onAccountRequestCancel() { outcome.add("cancel"); }
            public void onAccountRequestFinish(MMAAccount account) { outcome.add(account); }
        });
        waitFor(outcome);
        // Only the first callback's value is returned; any later ones are ignored.
        return outcome.get(0);
    }

    @Test
    public void signedUpUserSignsInAndWrongPasswordIsRefused() throws Exception {
        ReplacementServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SessionHelper session = SessionHelper.getInstance();
        SessionHelper.init(activity);
        // nanoTime makes the email, and the pseudo below, unique, so runs against the same server
        // do not hit an existing account.
        String email = "ann" + System.nanoTime() + "@example.org";

        final List<APIAccount> created = new ArrayList<APIAccount>();
        MMAAccount form = new MMAAccount();
        form.setEmail(email);
        // A password containing a space and a non-ASCII letter is used, so the sign-in below must
        // send and compare it exactly.
        form.setPassword("s3cret é");
        form.setPseudo("ann" + System.nanoTime());
        form.setTermsAcceptance(2);
        session.createAccount(activity, form, new SessionHelper.MMAAccountRequestListener() {
            // A failed sign-up fails the test inside the callback.
            public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) { throw new AssertionError(exception); }
            public void onAccountRequestCancel(APIRequest<MMAAccount> request) { }
            public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount account) { created.add(account); }
        });
        waitFor(created);
        // After logout the session has no account loaded, which the refused sign-in below is also
        // checked against.
        session.logout(activity);
        assertFalse(session.isAccountLoaded());

        // A password that is a prefix of the real one still has to be refused.
        Object refused = connect(activity, email, "s3cret");
        assertTrue(refused instanceof Exception);
        assertTrue(((Exception) refused).getMessage().startsWith("AccessDenied:"));
        assertFalse(session.isAccountLoaded());

        MMAAccount account = (MMAAccount) connect(activity, email, "s3cret é");
        // The signature and customer id from sign-in must match those from sign-up, so the same
        // account was found.
        assertEquals(created.get(0).getSignature(), account.getSignature());
        assertEquals(created.get(0).getCustomerId(), session.getCustomerId());
        assertTrue(account.hasValidatedLastTermsOfUse());

        // "Remember me": the next start finds the account on the device.
        assertNull(SessionHelper.fetchConnectedMichelinAccount(activity));
        // The password is set on the account before saving, and the fetch below must give it back
        // unchanged.
        account.setPassword("s3cret é");
        session.saveAccountDataInSystem(account, activity);
        MMAAccount kept = SessionHelper.fetchConnectedMichelinAccount(activity);
        assertNotNull(kept);
        assertEquals(email, kept.getEmail());
        assertEquals("s3cret é", kept.getPassword());
        assertEquals(account.getSignature(), kept.getSignature());
    }
}
