/*
 * Shows the user's saved favorite places in a list, where tapping one reopens the map at that
 * place. From here the user can also add a place or switch to an edit mode. In edit mode the
 * adapter reports deletions and "ma carte" choices back through the listener methods. The list is
 * reloaded from FavorisOrmFacade into one shared list that the adapter wraps, on every resume and
 * after every change. Edit mode is held by the adapter, mirrored in two button layouts that
 * toggle, and saved across recreation.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.adapter.FavoritePlacesAdapter;
import com.telsavel.android.michelintraffic.domain.FavoritePlace;
import com.telsavel.android.michelintraffic.facade.FavorisOrmFacade;
import com.telsavel.android.michelintraffic.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritePlacesActivity extends LifeCycleFragmentActivity implements FavoritePlacesAdapter.ActionDeletedListener {

    private ListView listView;
    /**
     * The adapter is built on this exact list instance, so it is cleared and refilled in place
     * rather than replaced; reassigning it would leave the adapter showing a stale list.
     */
    private final List<FavoritePlace> favoritePlaces = new ArrayList<FavoritePlace>();
    private FavoritePlacesAdapter favoritePlacesAdapter;
    /**
     * Read from the "key_favori_to_add" extra and passed on unchanged to
     * AddFavoritePlacesActivity; it is null when the launching intent carries no such extra.
     */
    private FavoritePlace favoriteCandidateToAdd;
    private View addEditLayout;
    private View validEditLayout;
    private static final String IS_EDIT_MODE = "isEditMode";

    @Override
    protected void onCreate(final Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);

        setContentView(R.layout.activitity_favoritesplaces_layout);

        // Logged only on a fresh creation, so a rotation or other recreation does not count as a
        // second view.
        if (saveInstanceBundle == null) {
            NavigationTracker.getInstance().logView("favorite.list");
        }

        listView = (ListView) findViewById(R.id.favorites_listview);
        favoriteCandidateToAdd = (FavoritePlace) getIntent().getParcelableExtra("key_favori_to_add");
        addEditLayout = findViewById(R.id.add_edit_layout);
        validEditLayout = findViewById(R.id.valid_edit_layout);
        favoritePlacesAdapter = new FavoritePlacesAdapter(this, favoritePlaces);
        // On recreation, the saved edit mode is restored into both the adapter and the layouts. On
        // a fresh start the layouts keep their XML visibility and the adapter its default mode.
        if (saveInstanceBundle != null) {
            final boolean isEditMode = saveInstanceBundle.getBoolean(IS_EDIT_MODE, false);
            favoritePlacesAdapter.setEditMode(isEditMode);
            showEditMode(isEditMode);
        }

        listView.setAdapter(favoritePlacesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The tapped row's place is looked up by position in the adapter, which reads the
                // shared list.
                forwardFavoritesPlacesSelected(favoritePlacesAdapter.getItem(position));
            }
        });
    }

    /**
     * Replaces the list contents with everything currently stored, then tells the adapter to
     * redraw.
     */
    private void showUserFavoritesPlaces() {
        favoritePlaces.clear();
        favoritePlaces.addAll(FavorisOrmFacade.getInstance().getAllFavoritePlaces());
        favoritePlacesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_EDIT_MODE, favoritePlacesAdapter.isEditMode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up places saved in AddFavoritePlacesActivity, which is
        // started without waiting for a result.
        showUserFavoritesPlaces();
    }

    public void forwardFavoritesPlacesSelected(final FavoritePlace favoritePlace) {
        final HashMap<String, String> parameters = new HashMap<String, String>();

        // Coordinates and zoom are turned into strings by concatenation because the tracker takes
        // a String map.
        parameters.put("vm_favorite_latitude", favoritePlace.getLatitude() + "");
        parameters.put("vm_favorite_longitude", favoritePlace.getLongitude() + "");
        parameters.put("vm_favorite_zoomlevel", favoritePlace.getZoomLevel() + "");

        NavigationTracker.getInstance().logView("favorite.list.clic", parameters);
        // Stores the chosen place as the last map location, then returns RESULT_OK so the caller
        // knows a place was picked before this activity closes.
        PreferenceUtils.setLastMapLocation(this, favoritePlace.getLatitude(), favoritePlace.getLongitude(), favoritePlace.getZoomLevel(), false);
        setResult(RESULT_OK);

        finish();
    }

    public void addFavoritePlace(final View view) {

        final Intent addFavoritePlaceIntent = new Intent(this, AddFavoritePlacesActivity.class);
        addFavoritePlaceIntent.putExtra("key_favori_to_add", favoriteCandidateToAdd);
        startActivity(addFavoritePlaceIntent);
    }

    public void editFavoritePlace(final View view) {
        showEditMode(true);
    }

    public void validFavoritePlace(final View view) {
        showEditMode(false);
    }

    /**
     * The two button layouts are mutually exclusive: edit mode shows only the validate layout, and
     * normal mode shows only the add/edit layout.
     */
    private void showEditMode(final boolean editMode) {
        validEditLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        addEditLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        favoritePlacesAdapter.setEditMode(editMode);
    }

    @Override
    public void onFavoritePlaceDeleted(final FavoritePlace favoritePlace) {
        // The place is deleted first and the list reloaded afterward, so the screen always matches
        // what the facade holds.
        FavorisOrmFacade.getInstance().deletePlace(favoritePlace);
        showUserFavoritesPlaces();
        NavigationTracker.getInstance().logView("favorite.delete");
    }

    @Override
    public void onFavoritePlaceSettedMyCarte(final FavoritePlace favoritePlace) {
        // Only the id is passed to the facade. The full list is reloaded afterward so every row
        // shows whatever the switch changed.
        FavorisOrmFacade.getInstance().switchMaCarteId(favoritePlace.getId());
        showUserFavoritesPlaces();

    }
}
