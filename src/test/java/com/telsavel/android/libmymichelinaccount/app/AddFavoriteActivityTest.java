/*
 * Runs the favourites flow on a Robolectric device. A signed-up device gets an add-to-favourite
 * request through MMAFacade, and the test makes a new folder in AddFavoriteActivity's list and
 * confirms. It then repeats the request to check that a duplicate is refused. Last, it reads the
 * stored favourite back in FavoritesActivity and opens its review form and its itinerary from the
 * row's popup menu. Device supplies the screen stack, menu taps and the polling await that network
 * answers need.
 */
package com.telsavel.android.libmymichelinaccount.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavel.android.libmymichelinaccount.AccountSteps;
import com.telsavel.android.libmymichelinaccount.app.form.AddReviewFormActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesFoldersListFragment;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesListFragment;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.ResumeItineraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Another app adds a restaurant to the user's favourites; the user puts it in a new
 * folder (not twice), finds it listed there with its details, opens its review form from its menu,
 * and opens it, which starts the itinerary to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class AddFavoriteActivityTest {

    /**
     * Builds a new row view from the adapter, with no view to reuse. Each call gives a separate
     * object, not one of the ListView's own children, so it shows the adapter's state at the time
     * of the call.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void restaurantAddedToANewFolderIsListedThenOpened() throws Exception {
        Device device = AccountSteps.signedUp();
        // The request another app would send for restaurant "5110", signed with the authKey
        // resource; the facade starts AddFavoriteActivity, which idle() then opens on top.
        new MMAFacade(device.screen(), RuntimeEnvironment.getApplication().getString(R.string.authKey))
                .launchMichelinAddToFavorite("5110", 7);
        device.idle();
        AddFavoriteActivity add = (AddFavoriteActivity) device.screen();
        // The "folders" fragment may not be attached when the screen opens, so the test waits for
        // its tag before casting it and reading its list.
        device.await(() -> add.getSupportFragmentManager().findFragmentByTag("folders") != null);
        assertEquals("Le Comptoir des Halles", ((TextView) add.findViewById(R.id.poi_detail).findViewById(R.id.tv_name)).getText().toString());

        ListView folders = ((FavoritesFoldersListFragment) add.getSupportFragmentManager().findFragmentByTag("folders")).getListView();
        // The adapter's last position is the footer with the new-folder control; IME_ACTION_DONE
        // submits the typed name as the keyboard's Done key would.
        View footer = row(folders, folders.getAdapter().getCount() - 1);
        footer.findViewById(R.id.new_folder_layout).performClick();
        EditText folderName = footer.findViewById(R.id.favorites_folder_name);
        folderName.setText("Sunday lunches");
        folderName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Three rows once the folder exists: the new one is read at position 1, and the footer
        // stays last.
        device.await(() -> folders.getAdapter().getCount() == 3);
        assertEquals("Sunday lunches", ((TextView) row(folders, 1).findViewById(R.id.favorites_folder_name)).getText().toString());
        // The check mark is read from a freshly built row, so it reflects the adapter's selection,
        // not the view that was clicked.
        folders.performItemClick(row(folders, 1), 1, 1);
        device.idle();
        assertEquals(View.VISIBLE, row(folders, 1).findViewById(R.id.favorites_folder_check).getVisibility());
        // Confirming finishes the activity with "OK" in its "RESULT" extra; Device closes finished
        // screens while idling, which isDestroyed shows.
        device.tapMenuItem(R.id.add_favorite);
        device.await(() -> add.isDestroyed());
        assertEquals("OK", shadowOf(add).getResultIntent().getStringExtra("RESULT"));

        // The same restaurant is not added twice, whatever the folder.
        new MMAFacade(device.screen(), RuntimeEnvironment.getApplication().getString(R.string.authKey))
                .launchMichelinAddToFavorite("5110", 7);
        device.idle();
        AddFavoriteActivity again = (AddFavoriteActivity) device.screen();
        device.await(() -> again.getSupportFragmentManager().findFragmentByTag("folders") != null);
        ListView twice = ((FavoritesFoldersListFragment) again.getSupportFragmentManager().findFragmentByTag("folders")).getListView();
        // Row 0 is a folder other than the one chosen before; the refusal comes as a toast and the
        // screen is left unfinished, so back is pressed to leave it.
        twice.performItemClick(row(twice, 0), 0, 0);
        device.idle();
        device.tapMenuItem(R.id.add_favorite);
        device.await(() -> again.getString(R.string.favorite_rest_already_added).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!again.isFinishing());
        again.onBackPressed();
        device.idle();

        // The screen left on top offers home_favorites, which opens FavoritesActivity with its own
        // "folders" fragment.
        device.screen().findViewById(R.id.home_favorites).performClick();
        device.idle();
        FavoritesActivity favorites = (FavoritesActivity) device.screen();
        device.await(() -> favorites.getSupportFragmentManager().findFragmentByTag("folders") != null);
        ListView folderList = ((FavoritesFoldersListFragment) favorites.getSupportFragmentManager().findFragmentByTag("folders")).getListView();
        folderList.performItemClick(row(folderList, 1), 1, 1);
        device.idle();
        FavoritesListFragment content = (FavoritesListFragment) favorites.getSupportFragmentManager().findFragmentByTag("favorites");
        // Choosing folder 1 fills the fragment tagged "favorites"; its count is awaited because
        // the contents come from the server replacement.
        device.await(() -> content.getListAdapter().getCount() == 1);
        View restaurant = row(content.getListView(), 0);
        assertEquals("Le Comptoir des Halles", ((TextView) restaurant.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("14 rue Montorgueil 75001 Paris", ((TextView) restaurant.findViewById(R.id.tv_info2)).getText().toString());
        // The type of cuisine is filled into this same row view after the name and address, so it
        // is awaited before being compared.
        device.await(() -> ((TextView) restaurant.findViewById(R.id.tv_info1)).getText().length() > 0);
        assertEquals("Traditional cuisine", ((TextView) restaurant.findViewById(R.id.tv_info1)).getText().toString());

        // Its menu offers a review of this restaurant.
        restaurant.findViewById(R.id.poi_menu).performClick();
        // The row's menu opens as a popup, so tapMenuItem looks for add_review in the popup's list
        // rather than in the action bar.
        device.tapMenuItem(R.id.add_review);
        AddReviewFormActivity review = (AddReviewFormActivity) device.screen();
        device.await(() -> review.findViewById(R.id.tv_name) != null);
        assertEquals("Le Comptoir des Halles", ((TextView) review.findViewById(R.id.tv_name)).getText().toString());
        // Going back closes the review form and resumes FavoritesActivity, so the same row's menu
        // can be opened again.
        review.onBackPressed();
        device.idle();

        restaurant.findViewById(R.id.poi_menu).performClick();
        device.tapMenuItem(R.id.go_to);
        ResumeItineraryActivity itinerary = (ResumeItineraryActivity) device.screen();
        // The itinerary's label drops the postcode: "14 rue Montorgueil 75001 Paris" in the list
        // becomes "14 rue Montorgueil Paris".
        assertEquals("14 rue Montorgueil Paris", ((TextView) itinerary.findViewById(R.id.destinationlabel)).getText().toString());
    }
}
