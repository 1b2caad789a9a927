/*
 * Checks that an itinerary favourite sent by another app through the facade opens a form that Back
 * and the Up button each leave without saving, and that validating the form saves it. The
 * favourites list then shows one row whose arrival line is the town and postcode, with the street
 * line hidden. Opening that row starts the itinerary screen with the avoid-tolls option taken from
 * the favourite's option string. The helpers build the town locations and reopen the form each
 * time, because each way of leaving returns to the account home.
 */
package com.telsavel.android.libmymichelinaccount.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.telsavel.android.libmymichelinaccount.AccountSteps;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesListFragment;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.ResumeItineraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Another app saves an itinerary between two towns (no street) in the user's favourites;
 * Back or up on its form leaves it; the user finds it in the list and opens it, which starts the
 * itinerary to its arrival with its options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class FavoritesActivityTest {

    /**
     * Builds a location with only a city, postcode, country code and coordinates. No street is
     * set, which is why the list later hides the arrival's address line.
     */
    private static APIFavoriteLocation town(String name, String postcode, double latitude, double longitude) {
        APIFavoriteLocation town = new APIFavoriteLocation();
        town.setCityLabel(name);
        town.setZipCode(postcode);
        town.setCountryISOCode("FRA");
        Location location = new Location("app");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        town.setLocation(location);
        return town;
    }

    /** The app's call for a new favourite, made as its menu makes its account calls; the form opens. */
    private static void newFavorite(Device device, APIFavoriteItinerary trip) throws InterruptedException {
        // The form counts as open once its validate button can be found, because the screen does
        // not switch at once.
        new MMAFacade(device.screen(), new String(APIRestRequest.defaultAuthKey)).addNewFavoriteItinerary(trip);
        device.idle();
        device.await(() -> device.screen().findViewById(R.id.validate_button) != null);
    }

    @Test
    public void itineraryBetweenTownsSavedByAnotherAppIsListedThenOpenedWithItsOptions() throws Exception {
        Device device = AccountSteps.signedUp();
        APIFavoriteItinerary trip = new APIFavoriteItinerary();
        trip.setDeparture(town("Paris", "75000", 48.8566, 2.3522));
        trip.setArrival(town("Lyon", "69000", 45.7640, 4.8357));
        // The option string carries the toll-avoidance flag that is checked on the opened
        // itinerary at the end.
        trip.setOptions("intItineraryType=1&isAvoidPeage=true");
        // Back, then up, leave the form of a new favourite; the third time it is saved.
        newFavorite(device, trip);
        device.screen().onBackPressed();
        device.idle();
        // Back returns to the account home. Had it saved a copy, the count awaited later would not
        // be 1.
        assertTrue(device.screen() instanceof MMAHomeActivity);
        newFavorite(device, trip);
        // android.R.id.home is the action bar's Up item, clicked here through the shadow's menu.
        shadowOf(device.screen()).clickMenuItem(android.R.id.home);
        device.idle();
        assertTrue(device.screen() instanceof MMAHomeActivity);
        newFavorite(device, trip);
        device.screen().findViewById(R.id.validate_button).performClick();
        // Validating saves the favourite and returns to the account home, which is awaited because
        // the save is not immediate.
        device.await(() -> device.screen() instanceof MMAHomeActivity);

        device.screen().findViewById(R.id.home_favorites).performClick();
        device.idle();
        FavoritesActivity favorites = (FavoritesActivity) device.screen();
        device.await(() -> favorites.getSupportFragmentManager().findFragmentByTag("favorites") != null);
        FavoritesListFragment content = (FavoritesListFragment) favorites.getSupportFragmentManager().findFragmentByTag("favorites");
        // Exactly one row shows that neither Back nor Up saved a copy before the third, validated
        // form.
        device.await(() -> content.getListAdapter().getCount() == 1);
        View itinerary = content.getListAdapter().getView(0, null, content.getListView());
        // The arrival line reads town name, a dash, then the postcode, e.g. Lyon and 69000 give
        // "Lyon - 69000".
        assertEquals("Lyon - 69000", ((TextView) itinerary.findViewById(R.id.city_arrival)).getText().toString());
        assertEquals(View.GONE, itinerary.findViewById(R.id.adress_arrival).getVisibility());

        itinerary.performClick();
        // The open action is reached through the menu item after tapping the row.
        device.tapMenuItem(R.id.open);
        ResumeItineraryActivity opened = (ResumeItineraryActivity) device.screen();
        assertTrue(((TextView) opened.findViewById(R.id.destinationlabel)).getText().toString().contains("Lyon"));
        // The options are read from what the itinerary screen saved, which shows that
        // isAvoidPeage=true from the favourite reached it.
        assertTrue(OptionItineraryDAO.getSavedTravelRequestOption(opened).isAvoidTolls());
    }
}
