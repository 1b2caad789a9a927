package com.telsavel.android.libmymichelinaccount.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.AddNewFavoriteFragment;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesFoldersListFragment;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesListFragment;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;

import java.util.List;

/**
 * Shows the user's favourites: a folder list, one folder's contents, or, in add-new mode, a form
 * to save an itinerary. Folders are fetched again on every resume.
 */
public class FavoritesActivity extends MMABaseFragmentActivity implements FolderListItemClickListener {

    private static final String TAG = FavoritesActivity.class.getSimpleName();

    private static final String FAVORITES_LIST_FRAGMENT_TAG = "favorites";

    private static final String FOLDERS_LIST_FRAGMENT_TAG = "folders";

    private static final String ADD_NEW_FAVORITE_FRAGMENT_TAG = "new_favorite";

    /**
     * Save state tags.
     * */
    private static final String FOLDERS_REQUESTED = "requested";

    private static final String ACTION_BAR_TITLE_BUNDLE_KEY = "abs_title";

    /**
     * Boolean extra. When true, the fetched folders go to the add-favourite form instead of the
     * lists.
     */
    public static final String ADD_NEW_MODE = "add_new_mode";

    private static final String DEFAULT_FOLDER_NAME = "default Folder";

    /**
     * Intent extra key of the itinerary to add as a new favorite.
     * */
    public static final String NEW_ITINERARY = "new_itinerary";

    /** A flag to set to show that the activity is currently being stopped. */
    private boolean isStopped = false;

    /** A flag to activate the add new favorite mode. */
    private boolean addNewMode = false;

    boolean activityAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        activityAlive = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The title is read with toString, so the action bar must have a title by the time state
        // is saved.
        outState.putBoolean(FOLDERS_REQUESTED, true);
        outState.putString(ACTION_BAR_TITLE_BUNDLE_KEY, getSupportActionBar().getTitle().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Initiate the UI.
     * */
    private void init() {

        final ActionBar abs = getSupportActionBar();
        abs.setDisplayHomeAsUpEnabled(true);

        addNewMode = getIntent().getBooleanExtra(ADD_NEW_MODE, false);

        final APIFavoriteItinerary apiFavoriteItinerary = (APIFavoriteItinerary) getIntent().getParcelableExtra(
                NEW_ITINERARY);

        // fetch user folders
        setProgressBarIndeterminateVisibility(true);
        // The response may arrive after onStop. It is then ignored, since committing a fragment
        // transaction after state has been saved throws.
        FavoriteHelper.getInstance().fetchUserFavoritesFolders(FavoritesActivity.this, true,
                SessionHelper.getInstance().getAccountSignature(), new FavoriteHelper.FavoriteRequestListener() {
                    @Override
                    public void onFavoritesFoldersReceived(List<APIFolder> folders) {
                        if (!isStopped) {
                            if (addNewMode) {
                                if (getSupportFragmentManager().findFragmentByTag(ADD_NEW_FAVORITE_FRAGMENT_TAG) == null) {
                                    addNewFavoriteFragment(folders, apiFavoriteItinerary);
                                }

                            } else {
                                checkWhichFragmentToAdd(folders);
                                setProgressBarIndeterminateVisibility(false);
                                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.empty_view);
                                relativeLayout.setVisibility(View.GONE);
                            }

                        } else {
                            Log.w(TAG, "The current activity has stopped, unable to continue");
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        Log.e(TAG, "Could not retrieve user folders", error);
                        setProgressBarIndeterminateVisibility(false);
                        findViewById(R.id.empty_view).setVisibility(View.GONE);
                        Toast.makeText(FavoritesActivity.this, R.string.error_service_unreachable, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> favoritesList) {
                    }
                });

    }

    /**
     * check which fragment to add depends on how many folders exist
     * 
     * @param folders
     *            all folders for this user's account
     */
    private void checkWhichFragmentToAdd(List<APIFolder> folders) {
        // Exactly one folder skips the folder list and opens its favourites directly. Any other
        // count shows the folder list.
        if (folders != null && folders.size() == 1) {
            addFragment(FAVORITES_LIST_FRAGMENT_TAG, folders);
        } else {
            addFragment(FOLDERS_LIST_FRAGMENT_TAG, folders);
        }
    }

    /**
     * This method adds a new fragment that is of either of the two following types :
     * <ul>
     * <li>FavoritesFoldersListFragment (Unless only one folder exists, in which case, FavoritesListFragment is
     * selected)</li>
     * </ul>
     * <ul>
     * <li>FavoritesListFragment</li>
     * </ul>
     * */
    private void addFragment(String tag, List<APIFolder> folders) {
        // A fragment already registered under this tag is reused, so repeated resumes don't add
        // copies. The title is set only when a new fragment is created.
        ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(tag);

        // Renamed before the fragments are built, so they show the localised name.
        renameDefaultFolder(folders);

        if (listFragment == null) {
            if (tag.equals(FOLDERS_LIST_FRAGMENT_TAG)) {
                listFragment = FavoritesFoldersListFragment.newInstance(folders);
                getSupportActionBar().setTitle(R.string.my_favorites);
            } else {
                String folderName = folders.get(0).getName();
                listFragment = FavoritesListFragment.newInstance(folderName, folders.get(0).getId());
                getSupportActionBar().setTitle(folderName);
            }
        }

        if (!listFragment.isAdded() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Replaced without addToBackStack, so this screen is the bottom of the back stack.
            ft.replace(R.id.list_fragment_layout, listFragment, tag);
            ft.commit();
        }
    }

    /**
     * This method adds a new fragment that is of type FavoritesListFragment, to be more specific, a favorites list of a
     * specific folder.
     * 
     * @param folderName
     *            The name of the folder to show in the title.
     * @param id
     *            The folder id.
     * */
    private void addFavoritesListFragment(String folderName, String id) {

        ListFragment listFragment = FavoritesListFragment.newInstance(folderName, id);
        getSupportActionBar().setTitle(folderName);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (listFragment.isAdded()) {
            ft.remove(listFragment);
        }

        ft.replace(R.id.list_fragment_layout, listFragment, FAVORITES_LIST_FRAGMENT_TAG);
        // Put on the back stack so back and up return to the previous list.
        ft.addToBackStack(null);
        ft.commit();

    }

    /**
     * This method adds a new fragment that is of type AddNewFavoriteFragment, to allow adding a new favorite.
     * 
     * @param apiFavoriteItinerary
     *            The itinerary to add as a favorite.
     * */
    private void addNewFavoriteFragment(List<APIFolder> folders, APIFavoriteItinerary apiFavoriteItinerary) {

        AddNewFavoriteFragment fragment = AddNewFavoriteFragment.newInstance(folders, apiFavoriteItinerary);
        getSupportActionBar().setTitle(getString(R.string.add_new_favourite_title));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragment.isAdded()) {
            ft.remove(fragment);
        }

        ft.replace(R.id.list_fragment_layout, fragment, ADD_NEW_FAVORITE_FRAGMENT_TAG);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onListItemClick(String name, String id) {
        addFavoritesListFragment(name, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                // While the folder list is attached, or when there is none (the new-favourite form
                // is alone on the stack), up closes the activity instead of popping.
                // This mirrors onBackPressed.
                ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(
                        FOLDERS_LIST_FRAGMENT_TAG);
                if (listFragment == null || listFragment.isAdded()) {
                    FavoritesActivity.this.finish();
                } else {
                    fm.popBackStackImmediate();
                    // When the pop empties the stack, the folder list is showing again, so its
                    // title is restored.
                    if (fm.getBackStackEntryCount() == 0) {
                        getSupportActionBar().setTitle(R.string.my_favorites);
                    }
                }
            } else {
                FavoritesActivity.this.finish();
            }

            result = true;

        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * this method loops through folders and if it finds one that matches the 'default Folder' string then it renames it
     * to the correct title.
     * 
     * @param folders
     *            a list of all folders
     * */
    private void renameDefaultFolder(List<APIFolder> folders) {
        // Only the main folder is renamed, and only while its name matches DEFAULT_FOLDER_NAME
        // ignoring case. The folder objects are changed in place.
        for (APIFolder folder : folders) {
            if (folder.isMainFolder() && folder.getName().equalsIgnoreCase(DEFAULT_FOLDER_NAME)) {
                folder.setName(getString(R.string.favorites_my_first_folder));
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Same rule as the up button: back closes the activity while the folder list is
            // attached or absent, otherwise it pops one entry.
            ListFragment listFragment = (ListFragment) getSupportFragmentManager().findFragmentByTag(
                    FOLDERS_LIST_FRAGMENT_TAG);
            if (listFragment == null || listFragment.isAdded()) {
                FavoritesActivity.this.finish();
            } else {
                fm.popBackStackImmediate();
                if (fm.getBackStackEntryCount() == 0) {
                    getSupportActionBar().setTitle(R.string.my_favorites);
                }
            }
        } else {
            FavoritesActivity.this.finish();
        }
    }

    @Override
    public void onStop() {
        activityAlive = false;
        // Set before super.onStop, so a folder response that arrives during or after stopping is
        // dropped.
        isStopped = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before init, so the fetch that init starts is not ignored.
        isStopped = false;
        init();
    }

}
