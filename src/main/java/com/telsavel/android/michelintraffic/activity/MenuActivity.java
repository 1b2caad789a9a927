/*
 * Builds and runs the app's main menu as a list whose entries depend on account state and on two
 * boolean extras of the launching intent. onCreate calls loadMenuItems to fill the items list,
 * then hands that list to a MenuCustomAdapter and routes each tap to listenItemClick.
 * listenItemClick picks an action by the tapped item's title resource id, so it keeps working when
 * optional entries shift positions. onResume and onPause together track whether the vocal setting
 * changed while the menu was showing, and onStop and onActivityResult close the menu after some
 * actions.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.broadcast.BroadcastIntentSender;
import com.garvetor.android.catalogui.business.OrientationStatisticsBusiness;
import com.garvetor.android.catalogui.util.DeviceUtils;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidanceui.utils.DistanceTraveledLevelUtil;
import com.garvetor.android.guidanceui.utils.GuidanceStatUtils;
import com.garvetor.android.mapmatching.community.CommunityServiceProxy;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.adapter.MenuCustomAdapter;
import com.telsavel.android.michelintraffic.domain.FavoritePlace;
import com.telsavel.android.michelintraffic.domain.MenuItem;
import com.telsavel.android.michelintraffic.facade.FavorisOrmFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity menu principal
 * 
 */
public class MenuActivity extends LifeCycleFragmentActivity
{
	/**
	 * Request code for the favorites screens; onActivityResult matches it to close the menu when
	 * that screen returns RESULT_OK.
	 */
	private static final int SHORTCUTS_REQUEST_CODE = 42;
	public static final String SHOW_SHORTCUTS_KEY = "com.telsavel.android.michelintraffic.SHOW_SHORTCUTS";

	/**
	 * Snapshots of APIRestRequest's shared static defaults, taken once when this class loads;
	 * onResume writes them back so later requests from this menu use these values even if other
	 * code reassigned the statics meanwhile.
	 */
	private static final String URL_BASE = new String(APIRestRequest.defaultUrlBase);
	private static final String AUTH_KEY = new String(APIRestRequest.defaultAuthKey);
	/**
	 * Request code passed to MMAFacade when launching the mobility apps screen; onActivityResult
	 * does not check for it.
	 */
	private static final int MM_LAUNCH_REQUEST_CODE = 3857;

	/**
	 * Vocal setting read in onResume, compared with the current value in onPause to detect a
	 * change.
	 */
	private boolean initialState;

	/** Liste des item du Menu */
	private List<MenuItem> items = new ArrayList<MenuItem>();
	/** activty clicke */
	private int itemClicked = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitity_menu);
		// Logs the view only on a fresh start, so a restore after a configuration change is not
		// counted twice.
		if (savedInstanceState == null) {
			NavigationTracker.getInstance().logView("menu.list");
		}
		loadMenuItems();

		final ListView listView = (ListView) findViewById(R.id.list_menu);
		listView.setAdapter(new MenuCustomAdapter(items));
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				listenItemClick(position);
			}
		});

	}

	/**
	 * Chargement des items du Menu
	 */
	private void loadMenuItems()
	{
		/** Connexion mon compte Michelin */
		final MMAFacade sdk = new MMAFacade(this, AUTH_KEY);
		// The first entry's title reflects whether an account exists in the Android
		// AccountManager; listenItemClick handles both titles the same way.
		if (sdk.hasAccountInAccountManager(this)) {
			items.add(new MenuItem(R.string.mcm, R.drawable.ico_menu_connected));
		} else {
			items.add(new MenuItem(R.string.login_action, R.drawable.ico_menu_deconnected));
		}

		// The favorites entry appears only when the caller sets this extra to true; when the extra
		// is absent it defaults to false.
		final boolean showShortcuts = getIntent().getBooleanExtra(SHOW_SHORTCUTS_KEY, false);
		/** Favoris **/
		if (showShortcuts) {
			items.add(new MenuItem(R.string.home_favorite, R.drawable.ico_menu_favoris));
		}

		/** Alerte */
		items.add(new MenuItem(R.string.menu_alert, R.drawable.ico_menu_alert));
		/** Option vocal */
		items.add(new MenuItem(R.string.menu_vocal_option, R.drawable.ico_speaker_v2));

		/** Stop Guidage */
		final boolean showGuidanceStopItem = getIntent().getBooleanExtra(BroadcastIntentSender.SHOW_GUIDANCE_STOP_KEY,
				false);
		// Exactly one of the stop and navigate_to entries is added, so the two actions never show
		// together.
		if (showGuidanceStopItem) {
			items.add(new MenuItem(R.string.menu_stop, R.drawable.ico_menu_stop));
		} else {
			items.add(new MenuItem(R.string.navigate_to, R.drawable.ico_menu_guidage));
		}

		/** Service intégrés */
		items.add(new MenuItem(R.string.menu_michelin_app, R.drawable.ico_menu_mma));
		/** A propos */
		items.add(new MenuItem(R.string.menu_about, R.drawable.ico_menu_apropos));

	}

	/**
	 * Gestion des actions sur le menu
	 * 
	 * @param position
	 */
	private void listenItemClick(final int position)
	{
		// Dispatch compares title ids rather than positions because the list length varies:
		// without favorites, position 1 is the alert entry; with favorites, position 1 is
		// favorites and alert moves to 2.
		final boolean isAccountItemClicked = items.get(position).getIdTitle() == R.string.login_action ? true : false;
		final boolean isLoggedItemClicked = items.get(position).getIdTitle() == R.string.mcm ? true : false;
		// Click on "Mon Compte" menu item
		if (isAccountItemClicked || isLoggedItemClicked) {
			new MMAFacade(this, AUTH_KEY).launchMyMichelinAccount();
		}
		// Click on Michelin Mobility apps menu item
		if (items.get(position).getIdTitle() == R.string.menu_michelin_app) {
			new MMAFacade(this, AUTH_KEY).launchMichelinMobilityApps(MM_LAUNCH_REQUEST_CODE);
		}
		// Click on "Favoris" menu item
		if (items.get(position).getIdTitle() == R.string.home_favorite) {
			launchFavoriteActivity();

		}

		// Click on "Option vocal" menu item
		if (items.get(position).getIdTitle() == R.string.menu_vocal_option) {
			launchAudioOptionActivity();

		}

		// Click on "Arreter" menu item
		if (items.get(position).getIdTitle() == R.string.menu_stop) {

			// send the distance traveled to the server
			// calculate and notify the user if it is a new level
			final String communityUsername = CommunityServiceProxy.getSavedUsername(this);
			// Everything up to the broadcast runs on the stop tap itself; the saved options and
			// current itinerary are then read only to supply parameters for the guidance.stop view
			// log.
			DistanceTraveledLevelUtil.sendDistanceTraveledLevelOnguidanceStop(this, communityUsername);

			new OrientationStatisticsBusiness(this).onStopInGuidage();

			LoggingFacade.getInstance().clearSession();

			BroadcastIntentSender.sendGuidanceActionStopped(this);

			final TravelRequestOption optionsItineraireDAO = OptionItineraryDAO.getSavedTravelRequestOption(this);
			final GuidanceItinerary itineraireCourant = GuidanceItinerary.getActualGuidanceItinerary(getApplicationContext());

			NavigationTracker.getInstance().logView(
					"guidance.stop",
					GuidanceStatUtils.getItiParameters(optionsItineraireDAO, itineraireCourant, communityUsername));
		}

		// Remembers the choice so onStop finishes this menu once it is hidden; the flag is never
		// reset, so it also applies when only the no GPS dialog was shown.
		if (items.get(position).getIdTitle() == R.string.navigate_to) {
			// Activity instruction
			itemClicked = R.string.navigate_to;
			if (GeolocationUtils.hasLocationGpsFeature(this)) {
				DeviceUtils.launchActivity(this, DestinationActivity.class);
			} else {
				GeolocationUtils.showNoFeatureGpsDialog(this);
			}

		}

		/** Click On A Propos item Menu */
		if (items.get(position).getIdTitle() == R.string.menu_about) {
			DeviceUtils.launchActivity(this, AboutActivity.class);
		}

		// Click on Alert items
		if (items.get(position).getIdTitle() == R.string.menu_alert) {
			// Lancement de AlertCategoryActivity
			DeviceUtils.launchActivity(this, AlertCategoryActivity.class);

		}

	}

	private void launchFavoriteActivity()
	{
		final Intent startActivityIntent;
		// Forwards the place supplied by the caller, which is null when the launching intent lacks
		// the extra.
		final FavoritePlace favoritePlace = (FavoritePlace) getIntent().getParcelableExtra("key_favori_to_add");

		final int nb = FavorisOrmFacade.getInstance().getAllFavoritePlaces().size();

		// With no stored favorites the add screen opens directly; otherwise the list screen opens,
		// as when one or more favorites exist.
		if (nb == 0) {
			startActivityIntent = new Intent(this, AddFavoritePlacesActivity.class);
		} else {
			startActivityIntent = new Intent(this, FavoritePlacesActivity.class);
		}
		startActivityIntent.putExtra("key_favori_to_add", favoritePlace);
		startActivityForResult(startActivityIntent, SHORTCUTS_REQUEST_CODE);

	}

	private void launchAudioOptionActivity()
	{
		startActivity(new Intent(this, MenuAudioActivity.class));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Removes the menu from the back stack after the user has left for destination search.
		if (itemClicked == R.string.navigate_to) {
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Initialize url base and auth key
		APIRestRequest.defaultUrlBase = URL_BASE;
		APIRestRequest.defaultAuthKey = AUTH_KEY;
		this.initialState = TextToSpeechPlayer.isVocalActivated(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		final boolean newState = TextToSpeechPlayer.isVocalActivated(this);
		// A log is written only when the value differs from the one read in onResume; if it
		// changed on the audio screen, the pause that opened that screen saw no change and the
		// next onResume takes the new value.
		if (this.initialState != newState) {
			final HashMap<String, String> pairs = new HashMap<String, String>();
			pairs.put("vm_vocal", newState ? "on" : "off");
			NavigationTracker.getInstance().logView("menu.vocaloptions.change", pairs);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Closes the menu only for the favorites request with RESULT_OK; a cancel leaves the menu
		// in place.
		if (requestCode == SHORTCUTS_REQUEST_CODE && resultCode == RESULT_OK) {
			finish();
		}
	}
}
