/*
 * Drives the address-completion and location-list front requests on a background call against the
 * local replacement server, and checks what reaches the handler. The checks cover results on
 * finish, codes on error, and a single cancel after an abort. Outcome records each callback in the
 * order it came, so comparing its list with "[finish]" proves that exactly one callback fired. Its
 * await pumps the main looper so callbacks posted from the request's thread run on the test
 * thread. The server is started before every test.
 */
package com.telsavel.android.libvmapiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.business.HighlightRange;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.android.libvmapiclient.front.request.APIFrontAddressCompletionListRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontLocationListRequest;
import com.telsavel.android.libvmapiclient.url.APIURL;
import com.telsavel.stubserver.ReplacementServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Destination search through the front requests, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FrontSearchRequestTest {

    /** Records what the handler hears, on the main thread. */
    private static class Outcome<T> implements APIRequest.APIRequestHandler<T> {
        /**
         * Callback names in arrival order; its toString, such as "[finish]" or "[cancel]", lets
         * one assertion check both which callback came and that no other did.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Stays null unless onFinish ran.
         */
        T result;
        /**
         * Set only by onError.
         */
        Exception error;

        @Override
        public void onFinish(APIRequest<T> request, T responseObject) {
            // An onFinish called from the request's own thread fails this check instead of
            // recording a result.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            calls.add("finish");
            result = responseObject;
        }

        @Override
        public void onCancel(APIRequest<T> request) {
            calls.add("cancel");
        }

        @Override
        public void onError(APIRequest<T> request, Exception exception) {
            calls.add("error");
            error = exception;
        }

        /** Runs the main looper until the handler has heard something. */
        Outcome<T> await() throws InterruptedException {
            // At most 500 rounds of 10 ms, about five seconds. Each sleep gives the network thread
            // time to answer, and each idle runs what it posted. If nothing arrives the loop just
            // ends, and the caller's assertion then sees "[]".
            for (int i = 0; i < 500 && calls.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    /** The app (MSRApplication) has applied its settings at start: the bases point here. */
    @Before
    public void startServer() throws Exception {
        ReplacementServer.start();
    }

    @Test
    public void completionGivesTheMatchingAddressesWithTheTypedParts() throws Exception {
        Outcome<List<APIAddress>> outcome = new Outcome<List<APIAddress>>();
        new APIFrontAddressCompletionListRequest("rue de la rep", -1, true, "FRA").executeAsynchronously(outcome);

        // await returns the same Outcome, so the calls can be read in one expression.
        assertEquals("[finish]", outcome.await().calls.toString());
        // Each element is an APIAddress whose highlights mark parts of its address text.
        assertEquals(2, outcome.result.size());
        APIAddress first = outcome.result.get(0);
        assertEquals("Rue de la République, 26000 Valence, France", first.getAddress());
        StringBuilder highlighted = new StringBuilder();
        for (HighlightRange range : first.getHighlights()) {
            // A range holds {start, length} and append takes an exclusive end, hence start +
            // length: a range {0, 3} appends the first three characters, then a '|'.
            highlighted.append(first.getAddress(), range.getRange()[0], range.getRange()[0] + range.getRange()[1]).append('|');
        }
        // Four ranges, each piece followed by '|', so the expected text ends with a separator.
        assertEquals("Rue|de|la|Rép|", highlighted.toString());
    }

    @Test
    public void geocodingGivesEachPlaceTheAddressNamesAndOneForAFullAddress() throws Exception {
        Outcome<List<APILocation>> several = new Outcome<List<APILocation>>();
        // The class argument chooses the element type built from the answer.
        new APIFrontLocationListRequest<APILocation>("Valence", null, APILocation.class).executeAsynchronously(several);

        assertEquals("[finish]", several.await().calls.toString());
        assertEquals(2, several.result.size());
        assertEquals("Valence (26000), Drôme, France", several.result.get(0).getAmbiguityDescription());
        // Coordinates are compared within 1e-6 degrees, since they are doubles.
        assertEquals(44.9334, several.result.get(0).getLatitude(), 1e-6);
        assertEquals(4.8924, several.result.get(0).getLongitude(), 1e-6);
        assertEquals("82400", several.result.get(1).getZipcode());
        // The ambiguity screen gets the list through an intent: it must come back whole.
        Parcel parcel = Parcel.obtain();
        // writeTypedList writes each location through its own writeToParcel. Rewinding to position
        // 0 is needed because reading starts where writing ended, and without it nothing would be
        // read.
        parcel.writeTypedList(several.result);
        parcel.setDataPosition(0);
        List<APILocation> unparcelled = parcel.createTypedArrayList(APILocation.CREATOR);
        assertEquals("Valence (26000), Drôme, France", unparcelled.get(0).getAmbiguityDescription());
        // The second element is checked too, so a loss after the first entry would show.
        assertEquals(0.8906, unparcelled.get(1).getLongitude(), 1e-6);
        // Gives the parcel back to the pool once both reads are done.
        parcel.recycle();

        Outcome<List<APILocation>> one = new Outcome<List<APILocation>>();
        new APIFrontLocationListRequest<APILocation>("Rue de la République, 26000 Valence, France", null, APILocation.class)
                .executeAsynchronously(one);
        // A full address comes back as a single location, not a choice.
        assertEquals(1, one.await().result.size());
        assertEquals("Rue de la République", one.result.get(0).getFormattedAddress());
        assertEquals("Valence", one.result.get(0).getFormattedCity());

        Outcome<List<APILocation>> none = new Outcome<List<APILocation>>();
        new APIFrontLocationListRequest<APILocation>("Atlantis", null, APILocation.class).executeAsynchronously(none);
        // No match ends in onFinish with an empty list, not in onError, so result is non-null
        // here.
        assertEquals(0, none.await().result.size());
    }

    @Test
    public void serverErrorAnswerReachesOnError() throws Exception {
        Outcome<List<APILocation>> outcome = new Outcome<List<APILocation>>();
        new APIFrontLocationListRequest<APILocation>("  ", null, APILocation.class).executeAsynchronously(outcome);

        assertEquals("[error]", outcome.await().calls.toString());
        // The cast fails with ClassCastException if the error is of another type, which makes it
        // part of the check.
        assertEquals(400, ((APIFrontException) outcome.error).getCode());
        // onError alone ran, so no result was ever stored.
        assertNull(outcome.result);

        // An answer that is no front answer (no such path here) is an error too, by its status.
        APIURL.defaultUrlBase = "127.0.0.1:" + ReplacementServer.PORT + "/nowhere";
        Outcome<List<APILocation>> unknownPath = new Outcome<List<APILocation>>();
        new APIFrontLocationListRequest<APILocation>("Paris", null, APILocation.class).executeAsynchronously(unknownPath);
        assertEquals("[error]", unknownPath.await().calls.toString());
        // An HTTP status outside the front answers arrives as HttpResponseException carrying that
        // status.
        assertEquals(404, ((HttpResponseException) unknownPath.error).getStatusCode());
    }

    @Test
    public void abortedRequestOnlyHearsCancel() throws Exception {
        Outcome<List<APIAddress>> outcome = new Outcome<List<APIAddress>>();
        APIFrontAddressCompletionListRequest request = new APIFrontAddressCompletionListRequest("paris", -1, true, null);
        request.executeAsynchronously(outcome);
        // The abort comes right after the start, before the main looper has run anything the
        // request posted.
        request.abort();
        // The handler aborts again from onCancel (ApiAddressRequestHandler): no second outcome.
        outcome.await();
        // A second abort after the cancel was delivered must add nothing to calls.
        request.abort();
        // The sleep lets any late background work post; the idle then runs it, so a stray finish
        // or error would show up in calls.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[cancel]", outcome.calls.toString());
    }
}
