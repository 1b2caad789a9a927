package com.telsavel.android.michelintraffic.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidanceui.map.view.CustomMapFrame;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.domain.FavoritePlace;
import com.telsavel.android.michelintraffic.facade.FavorisOrmFacade;

import java.util.HashMap;

/**
 * Class d'activité véhicule pour l'ajout de favoris, cette classe demande à l'utilisateur de saisir le nom du favori avant de le valider et l'ajouter en base
 */
public class AddFavoritePlacesActivity extends LifeCycleFragmentActivity {

	/** Key pour l'ajout d'un favori dans le bundle de données */
	public static final String KEY_FAVORI_TO_ADD = "key_favori_to_add";

	private EditText editText;

	private FavoritePlace favoritePlaceCandidateToAdd;

	private CustomMapFrame customMapFrame;

	@Override
	protected void onCreate(final Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		setContentView(R.layout.activitity_addfavoritesplaces_layout);

		// Logs the view only on first creation, not when the activity is recreated from saved
		// state.
		if (saveInstanceBundle == null) {
			NavigationTracker.getInstance().logView("favorite.form");
		}

		favoritePlaceCandidateToAdd = getIntent().getParcelableExtra(KEY_FAVORI_TO_ADD);

		// Without a candidate place there is nothing to save. The activity finishes and none of
		// the views below are set up, so editText stays null.
		if (favoritePlaceCandidateToAdd == null) {
			finish();
		} else {

			final FrameLayout containerCustomMapFrame = (FrameLayout) findViewById(R.id.container_custom_mapframe);

			customMapFrame = new CustomMapFrame(this, new GeoPoint(favoritePlaceCandidateToAdd.getLatitude(),
					favoritePlaceCandidateToAdd.getLongitude()), favoritePlaceCandidateToAdd.getZoomLevel());
			final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			containerCustomMapFrame.addView(customMapFrame, layoutParams);
			// The map is a static preview: it takes no focus, shows no controls and has its touch
			// listener cleared.
			customMapFrame.setFocusable(false);
			customMapFrame.setBackgroundColor(getResources().getColor(R.color.catalogui_grey_background));
			customMapFrame.getControlsLayout().setVisibility(View.GONE);

			initMap(favoritePlaceCandidateToAdd);
			customMapFrame.getMapView().setOnTouchListener(null);

			editText = (EditText) findViewById(R.id.add_favorite_field);

			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						addFavoritePlace(editText);
					}
					// Returns true for every action, so the IME never applies its default
					// handling. Only DONE attempts the save.
					return true;
				}
			});

		}

	}

	/**
	 * Envoi la stat d'ajout de favori.
	 */
	public void sendStatAdd() {
		// Coordinates and zoom are sent as strings built by concatenation.
		final HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("vm_favorite_latitude", favoritePlaceCandidateToAdd.getLatitude() + "");
		parameters.put("vm_favorite_longitude", favoritePlaceCandidateToAdd.getLongitude() + "");
		parameters.put("vm_favorite_zoomlevel", favoritePlaceCandidateToAdd.getZoomLevel() + "");
		NavigationTracker.getInstance().logView("favorite.add", parameters);
	}

	/**
	 * 
	 * Initialise Map
	 * 
	 * @param favoritePlace
	 */
	private void initMap(final FavoritePlace favoritePlace) {
		// Gestion du trafic
		customMapFrame.displayTraficEvent();
		customMapFrame.setMapLayer(MapLayer.MapLayerLightMap);
		// Désactive le zoom
		customMapFrame.getMapView().setMaxZoomLevel(favoritePlace.getZoomLevel());
		customMapFrame.getMapView().setMinZoomLevel(favoritePlace.getZoomLevel());
		// No POD types are requested, and POD refresh is stopped once the map has started.
		customMapFrame.getMapView().clearRequestedPODTypes();
		customMapFrame.onStart();
		customMapFrame.setStopRefreshPOD(true);
	}

	/**
	 * Action de clique lors de l'appui du bouton de validation de la saisie.
	 * 
	 * @param view
	 */
	public void addFavoritePlace(final View view) {
		// Reads editText directly, so the view argument is not used.
		final String nomFavori = editText.getText().toString();

		final boolean isNomValide = checkName(nomFavori);
		// A blank name leaves the activity open and saves nothing. A valid name is stored as
		// typed, untrimmed.
		if (isNomValide) {
			favoritePlaceCandidateToAdd.setName(nomFavori);
			FavorisOrmFacade.getInstance().addFavoritePlace(favoritePlaceCandidateToAdd);
			sendStatAdd();
			// RESULT_OK is set only after the place has been added.
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

	/**
	 * Controle le nom du favori.
	 * 
	 * @param nomFavori
	 *            , nom du favori à controller.
	 * @return true si le controle à réussi, false sinon.
	 */
	private boolean checkName(final String nomFavori) {
		// Le nom du favori ne doit pas être vide ou composé uniquement d'espace
		return (nomFavori.trim().length() > 0);
	}

}
