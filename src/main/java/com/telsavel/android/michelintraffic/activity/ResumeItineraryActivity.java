/*
 * Shows a computed route to a destination and hands it to turn-by-turn guidance. onCreate takes
 * the destination from saved state, an intent extra, favorite JSON or the intent URI, in that
 * order, and goes to MainActivity if none yields one. Otherwise it reuses a restored itinerary
 * that has instructions, or asks a TravelFragment for a new route. TravelListener callbacks arrive
 * in stages: location found, route summary drawn with an info panel, then guidance instructions.
 * itinerary, isStartNavigationClicked and guidanceLoadCode tie these callbacks to the start
 * button, and a blank destination label is filled by RxJava reverse geocoding.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.lifecycle.LoggingLifeCycle;
import com.garvetor.android.catalogui.lifecycle.MessageCheckGPSAndNetworkLifeCycle;
import com.garvetor.android.catalogui.util.DeviceUtils;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.view.AutoResizeTextView;
import com.garvetor.android.catalogui.view.WaitingView;
import com.garvetor.android.geocoding.AddressLocationObservable;
import com.garvetor.android.geocoding.domain.AddressLocation;
import com.garvetor.android.geocoding.service.ReverseGeocodingService;
import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.fragment.TravelFragment;
import com.garvetor.android.guidancecore.listener.TravelListener;
import com.garvetor.android.guidancecore.service.GuidanceLoggingService;
import com.garvetor.android.guidanceui.fragment.GuidanceLauncherFragment;
import com.garvetor.android.guidanceui.fragment.MapFragment;
import com.garvetor.android.guidanceui.utils.GuidanceStatUtils;
import com.garvetor.android.mapmatching.community.CommunityServiceProxy;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.utils.LocaleUtils;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;
import com.garvetor.rest.factory.APIMAdapterFactory;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteItineraryParser;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteLocationParser;
import com.telsavel.android.libvmapiclient.url.APIURL;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.domain.RetrieveDestination;
import com.telsavel.android.michelintraffic.facade.HistoryManager;
import com.telsavel.android.michelintraffic.fragment.InfoPanelFragment;
import com.telsavel.android.michelintraffic.utils.URLUtils;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.observables.AndroidObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

/**
 * Implements TravelListener to receive route and guidance callbacks from the TravelFragment, and
 * Observer<AddressLocation> so it can subscribe itself to the reverse geocoding response.
 */
public class ResumeItineraryActivity extends LifeCycleFragmentActivity implements TravelListener, Observer<AddressLocation> {

	private static final String CGU_TAG = "CGU_TAG";
	/**
	 * Request code passed to OptionItineraryActivity and matched again in onActivityResult.
	 */
	public static final int OPTION_ITINERARY_LAUNCH_CODE = 1212;
	/**
	 * Milliseconds before loadGuidanceAfterDelay retries a guidance load that failed with
	 * ErrorCode.ERROR.
	 */
	private static final int ERROR_DELAY_DURATION = 5000;

	private TravelFragment travelFragment;
	private MapFragment mapFragment;
	private WaitingView waitingView;
	/**
	 * Last guidance error. onGuidanceFinish resets it to null, and startNavigation also resets it
	 * after it retries an ERROR.
	 */
	private ErrorCode guidanceLoadCode;
	/**
	 * Set when the user asks to start navigation while only the route summary exists;
	 * onGuidanceFinish uses it and clears it to start guidance automatically.
	 */
	private boolean isStartNavigationClicked;
	/**
	 * Non-null once a route summary has arrived; guidance can start only when its instruction is
	 * also non-null.
	 */
	private GuidanceItinerary itinerary;
	/**
	 * Null until a successful location fix, startGuidance or a changed option result reloads it
	 * from OptionItineraryDAO.
	 */
	private TravelRequestOption travelRequestOption;
	private APILocation destination;
	private AutoResizeTextView destinationTextView;

	final RetrieveDestination retrieveDestination = new RetrieveDestination();
	/**
	 * True once a route has been drawn. While it is false, onBackPressed logs a cancelled
	 * computation. A change of options sets it back to false.
	 */
	private boolean itineraryDisplayed = false;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that builds the
	 * activity; onStop removes all its pending retries.
	 */
	private Handler errorHandler;
	/**
	 * Starts as an empty subscription so that onStop and subscribe() can always call unsubscribe
	 * without a null check.
	 */
	private Subscription subscription;

	public ResumeItineraryActivity() {
		super();
		errorHandler = new Handler();
		subscription = Subscriptions.empty();
		travelRequestOption = null;
	}

	@Override
	protected void onSetupLifeCycles() {
		super.onSetupLifeCycles();

		addLifeCycle(new MessageCheckGPSAndNetworkLifeCycle(false));
		addLifeCycle(new LoggingLifeCycle(GuidanceLoggingService.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_resume_itinerary);

		waitingView = (WaitingView) findViewById(R.id.view_waiting_view);
		destinationTextView = (AutoResizeTextView) findViewById(R.id.destinationlabel);

		// make sure we only create mapFragment once
		mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("MAP_FRAGMENT");
		if (mapFragment == null) {
			initMapFragment();
		}

		// Restoring before reading the intent lets the saved destination take priority over every
		// intent source below.
		if (savedInstanceState != null) {
			restoreLastState(savedInstanceState);
		}

		Intent intent = getIntent();

		// retrieve from intent only if we have no last state
		if (this.destination == null) {
			destination = intent.getParcelableExtra("com.garvetor.android.android.core.key_destination");
		}

		// retrieve destination from favorite
		if (this.destination == null) {
			// Returns null when neither favorite key is present or the JSON cannot be read, which
			// passes control to the URI lookup.
			this.destination = this.retrieveDestinationFromFavorites(intent.getExtras());
		}

		// retrieve from uri only if we have no destination
		if (this.destination == null) {
			destination = this.retrieveDestinationFromUri(intent.getData());
		}

		// With no destination this screen cannot compute anything, so it opens the main screen and
		// closes itself.
		if (this.destination == null) {
			DeviceUtils.launchActivity(this, MainActivity.class);
			finish();
		} else {
			// either show the restored itinerary, or request a new one
			if (isReadyToLaunchGuidance()) {
				// itinerary is restored, nothing to do
				hideWaitingView();
			} else {
				// make sure that the actual itinerary is reset
				GuidanceItinerary.setActualGuidanceItinerary(getApplicationContext(), null);
				// The stored itinerary has already been cleared, and clearing the field too keeps
				// isReadyToLaunchGuidance false until new callbacks arrive.
				itinerary = null;

				// Removes any TravelFragment left by the fragment manager from an earlier instance
				// before requestGuidanceItinerary creates a new one.
				removeTravelFragment();
				// request a new itinerary, get option previously selected
				waitingView.displayWaitingView(R.string.waiting_for_location);
				// Uses the saved options, which retrieveDestinationFromFavorites may have just
				// replaced with a favorite itinerary's options.
				requestGuidanceItinerary(OptionItineraryDAO.getSavedTravelRequestOption(this));
			}
			setDestinationText();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Stops the reverse geocoding response and any pending guidance retry, so neither touches
		// views after the activity is stopped.
		subscription.unsubscribe();
		errorHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The itinerary is not stored in the bundle. It is read back from the GuidanceItinerary store
	 * that onSaveInstanceState fills.
	 */
	private void restoreLastState(Bundle savedInstanceState) {
		this.destination = savedInstanceState.getParcelable("com.garvetor.android.android.core.key_destination");
		this.guidanceLoadCode = savedInstanceState.getParcelable("guidanceLoadCode");
		this.isStartNavigationClicked = savedInstanceState.getBoolean("isStartNavigationClicked");
		this.itineraryDisplayed = savedInstanceState.getBoolean("itineraryDisplayed");
		this.itinerary = GuidanceItinerary.getActualGuidanceItinerary(getApplicationContext());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("com.garvetor.android.android.core.key_destination", this.destination);
		outState.putParcelable("guidanceLoadCode", this.guidanceLoadCode);
		outState.putBoolean("isStartNavigationClicked", this.isStartNavigationClicked);
		outState.putBoolean("itineraryDisplayed", itineraryDisplayed);
		// The itinerary goes to the app-wide store rather than the bundle; restoreLastState reads
		// it from there.
		GuidanceItinerary.setActualGuidanceItinerary(getApplicationContext(), itinerary);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Changes the given option object by setting its end location to the current destination, and
	 * clears the logging session before a new TravelFragment starts the computation.
	 */
	private void requestGuidanceItinerary(TravelRequestOption requestOption) {
		LoggingFacade.getInstance().clearSession();
		requestOption.setEndLocation(this.destination);
		travelFragment = TravelFragment.initWithActivity(this, requestOption, false);
	}

	/**
	 * "favIti" wins over "favAd"; for an itinerary its option string is also saved as the current
	 * travel options. Any exception returns null. That includes null extras, neither key present
	 * (favoriteLocation stays null) and a parse failure.
	 */
	public APILocation retrieveDestinationFromFavorites(Bundle extras) {
		APILocation intentDestination;
		try {
			APIFavoriteLocation favoriteLocation = null;
			String savedTravelRequestOption = null;
			if (extras.containsKey("favIti")) {
				String jsonStrItinerary = extras.getString("favIti");
				APIRestFavoriteItineraryParser favoriteItineraryParser = new APIRestFavoriteItineraryParser();
				APIFavoriteItinerary favoriteItinerary = favoriteItineraryParser.getClassInstanceFromJson(jsonStrItinerary);
				favoriteLocation = favoriteItinerary.getArrival();
				savedTravelRequestOption = favoriteItinerary.getOptions();
			} else {
				if (extras.containsKey("favAd")) {
					String jsonStrLocation = extras.getString("favAd");
					APIRestFavoriteLocationParser favoriteLocationParser = new APIRestFavoriteLocationParser();
					favoriteLocation = favoriteLocationParser.getClassInstanceFromJson(jsonStrLocation);
				}
			}

			if (savedTravelRequestOption != null) {
				// The option string is turned into a key/value map; saving it here means the
				// getSavedTravelRequestOption call in onCreate picks these options up.
				TravelRequestOption tro = new TravelRequestOption(URLUtils.buildKeyValueMapFromString(savedTravelRequestOption));
				OptionItineraryDAO.saveTravelRequestOption(this, tro);
			}

			// Only coordinates, address line, city and zip code are copied; other favorite fields
			// are dropped.
			intentDestination = new APILocation();
			intentDestination.setLatitude(favoriteLocation.getLocation().getLatitude());
			intentDestination.setLongitude(favoriteLocation.getLocation().getLongitude());
			intentDestination.setFormattedAddress(favoriteLocation.getAddressLine());
			intentDestination.setFormattedCity(favoriteLocation.getCityLabel());
			intentDestination.setZipcode(favoriteLocation.getZipCode());

		} catch (Exception e) {
			intentDestination = null;
		}
		return intentDestination;
	}

	APILocation retrieveDestinationFromUri(Uri data) {
		// Goes through getRetrieveDestination() rather than the field, so an override of that
		// getter changes where URI destinations come from.
		return getRetrieveDestination().retrieveDestinationFromUri(this, data);
	}

	RetrieveDestination getRetrieveDestination() {
		return retrieveDestination;
	}

	private void initMapFragment() {
		mapFragment = new MapFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Uses the same tag that onCreate looks up, so a restored map is found instead of
		// duplicated.
		ft.replace(R.id.container_itinerary, mapFragment, "MAP_FRAGMENT");
		ft.commitAllowingStateLoss();
	}

	private void setDestinationText() {

		// fall back to reverse geocoding when the address label is empty
		String destionationLabel = LocaleUtils.getAdressDisplayed(destination);
		// A null or whitespace-only label starts a reverse geocoding request, and onNext sets the
		// text later.
		if (destionationLabel == null || destionationLabel.trim().length() == 0) {
			subscribe();
			return;
		}

		destinationTextView.setText(destionationLabel);
	}

	/**
	 * call reverseGeocoding Request
	 */
	private void subscribe() {
		// Drops any earlier request so only one response can overwrite the destination fields.
		subscription.unsubscribe();

		ReverseGeocodingService reverseService = APIMAdapterFactory.from("https://" + APIURL.defaultUrlBase).create(ReverseGeocodingService.class);

		Observable<AddressLocation> response = AddressLocationObservable.create(reverseService, APIRestRequest.defaultAuthKey, destination.getLatitude(), destination.getLongitude());
		// The request runs on the io scheduler, and AndroidObservable.fromActivity ties delivery
		// to this activity on the main thread, where onNext updates the view.
		subscription = AndroidObservable.fromActivity(this, response.subscribeOn(Schedulers.io())).subscribe(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// si mock location provider démarré, on l'arrete
		stopService(new Intent(this, MockLocationProviderService.class));

		// A route that was never drawn counts as a cancelled computation; the start location is
		// read from the current TravelFragment.
		if (!itineraryDisplayed) {
			NavigationTracker.getInstance().logHidden("route.compute.cancel", GuidanceStatUtils.getItiParameters(travelRequestOption, travelFragment.getStartLocation(), destination));
		}
	}

	protected void displayItinerary() {

		// Set before drawing so a later back press no longer logs a cancellation.
		itineraryDisplayed = true;
		hideWaitingView();

		if (mapFragment != null && itinerary != null) {
			mapFragment.setItinerary(itinerary);
		}

		// Centering and disabling traffic POI events happen even when no itinerary was handed to
		// the map.
		mapFragment.centerOnMapItinerary();
		mapFragment.disableTraficPoiEvent(true);

		NavigationTracker.getInstance().logView("route.result", GuidanceStatUtils.getItiParameters(travelRequestOption, itinerary, null));
	}

	public void displayInfoPanel() {
		// Skips the fragment transaction when the activity is closing.
		if (isFinishing()) {
			return;
		}

		InfoPanelFragment infoPanelFragment = new InfoPanelFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace keeps a single info panel even when several summaries arrive, for example after
		// an option change.
		ft.replace(R.id.info_panel_container, infoPanelFragment, InfoPanelFragment.NAME);
		ft.commitAllowingStateLoss();
	}

	// call when click on start navigation button
	public void startNavigation(View v) {

		// The destination is added to history on every click, even when guidance cannot start yet.
		HistoryManager.getInstance(this).addOrUpdateLocation(destination);

		// Three cases: instructions present start guidance now; summary only shows the waiting
		// message and sets the flag for onGuidanceFinish; no itinerary does nothing more.
		if (isReadyToLaunchGuidance()) {
			startGuidance();
		} else if (itinerary != null) {
			// Guidance calculation in progress: show waiting message
			waitingView.displayWaitingView(R.string.waiting_guidage);
			isStartNavigationClicked = true;
			// If the last guidance load failed, it is retried at once. Clearing the code stops a
			// second click from starting another retry before the result arrives.
			if (guidanceLoadCode == ErrorCode.ERROR) {
				travelFragment.loadGuidance();
				guidanceLoadCode = null;
			}
		}
	}

	private boolean isReadyToLaunchGuidance() {
		// A summary without instructions is not enough; instructions come only with
		// onGuidanceFinish.
		return itinerary != null && itinerary.getInstruction() != null;
	}

	/**
	 * Hide the controller waiting view
	 */
	public void hideWaitingView() {

		waitingView.setVisibility(View.GONE);
	}

	/**
	 * is call when the location is acquired with accuracy
	 */
	@Override
	public void onAccurateLocationProcessFinish(ErrorCode code, Location loc) {

		// If GPS position accurate enough : continue process (compute
		// itinerary)
		if (code == ErrorCode.SUCCESS) {

			// Reloads the saved options so the logged parameters match what the computation uses.
			travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(this);
			NavigationTracker.getInstance().logHidden("route.computing", GuidanceStatUtils.getItiParameters(travelRequestOption, loc, destination));
			waitingView.displayWaitingView(R.string.computing_itinerary);
		} else {
			// Any code other than SUCCESS ends in an error message rather than a computation.
			waitingView.displayErrorMessage(R.string.unable_to_find_location_with_best_accuracy);
		}
	}

	/**
	 * action when the itinerary is return + guidage
	 */
	@Override
	public void onItinerarySummaryFinish(GuidanceItinerary itinerary) {
		// Set destination and save itinerary
		this.itinerary = itinerary;
		// The destination is attached before storing, so an itinerary restored after recreation
		// still carries it.
		this.itinerary.setDestination(destination);
		GuidanceItinerary.setActualGuidanceItinerary(getApplicationContext(), this.itinerary);
		// Draws the route before adding the info panel; both run on every summary.
		displayItinerary();
		displayInfoPanel();
	}

	@Override
	public void onItineraryError(ErrorCode itineraryError) {
		// The two connectivity codes keep the waiting view up with a message; every other code
		// shows a route error.
		switch (itineraryError) {
		case NOCONECTIVITY:
			waitingView.displayWaitingView(R.string.waiting_for_network);
			break;
		case CONECTIVITY:
			waitingView.displayWaitingView(R.string.waiting_for_location);
			break;
		default:
			waitingView.displayErrorMessage(R.string.unable_to_draw_this_itinerary);
		}
	}

	@Override
	public void onGuidanceError(ErrorCode guidanageError) {
		// Every guidance error is recorded, but only ERROR shows a message, and it is retried
		// after the delay only if the user has already asked to start.
		hideWaitingView();
		this.guidanceLoadCode = guidanageError;
		if (guidanageError == ErrorCode.ERROR) {
			waitingView.displayErrorMessage(R.string.error_calculate_guidance);
			if (isStartNavigationClicked) {
				loadGuidanceAfterDelay();
			}
		}
	}

	private void loadGuidanceAfterDelay() {
		this.errorHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If this retry fails again, onGuidanceError schedules another one. Retries repeat
				// every 5000 ms until guidance succeeds, the flag clears or onStop removes the
				// callback.
				travelFragment.loadGuidance();
			}
		}, ERROR_DELAY_DURATION);
	}

	@Override
	public void onGuidanceFinish(GuidanceItinerary guidanceItinerary) {
		// Set guidance to itinerary and save it
		itinerary = guidanceItinerary;
		// Guidance replaces the summary itinerary and gets the same destination, then is stored.
		itinerary.setDestination(destination);
		GuidanceItinerary.setActualGuidanceItinerary(getApplicationContext(), this.itinerary);

		boolean isReadyToLaunchGuidance = isReadyToLaunchGuidance();

		// When navigation was requested and instructions are now present, guidance starts with
		// the waiting message still visible.
		if (isStartNavigationClicked && isReadyToLaunchGuidance) {
			// start navigation was clicked: reset the flag
			isStartNavigationClicked = false;
			startGuidance();
		} else {
			hideWaitingView();
		}
		// A successful load clears any earlier error so startNavigation does not retry.
		this.guidanceLoadCode = null;
	}

	private void startGuidance() {

		// The itinerary is persisted through the logging facade before guidance is launched.
		LoggingFacade.getInstance().persistObject(itinerary);

		waitingView.displayWaitingView(R.string.waiting_guidage);

		// Set start and end locations
		travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(this);
		// Options are read again from storage, then given the itinerary's departure as start and
		// the current destination as end.
		travelRequestOption.setStartLocation(itinerary.getDeparture());

		Location endLocation = new Location("com.garvetor.android.android.corelocation_for_computation");
		endLocation.setLatitude(this.destination.getLatitude());
		endLocation.setLongitude(this.destination.getLongitude());
		travelRequestOption.setEndLocation(this.destination);

		// Guidance is neither launched nor logged while the activity is closing.
		if (!isFinishing()) {
			GuidanceLauncherFragment.startGuidance(ResumeItineraryActivity.this, itinerary, travelRequestOption);

			NavigationTracker.getInstance().logView("guidance.start", GuidanceStatUtils.getItiParameters(travelRequestOption, itinerary, CommunityServiceProxy.getSavedUsername(this)));
		}
	}

	// allow to compute a route with user options
	public void showOption(View v) {
		Intent intent = new Intent(this, OptionItineraryActivity.class);
		TravelRequestOption currentOption = OptionItineraryDAO.getSavedTravelRequestOption(ResumeItineraryActivity.this);
		// The current saved option travels under "key_option" and comes back under the same key in
		// onActivityResult.
		intent.putExtra("key_option", currentOption);
		startActivityForResult(intent, OPTION_ITINERARY_LAUNCH_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results without data, are ignored.
		if (requestCode == OPTION_ITINERARY_LAUNCH_CODE && resultCode == RESULT_OK && data != null) {
			// The field holds the saved option, and the local variable of the same name holds the
			// user's choice; the check below compares the two.
			travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(this);

			// option chosen by the user
			TravelRequestOption travelRequestOption = data.getParcelableExtra("key_option");

			// check if option change
			if (this.travelRequestOption == null || !this.travelRequestOption.equals(travelRequestOption)) {

				// An unchanged option does nothing. A changed one is saved, the old fragment is
				// removed and the route is computed again.
				OptionItineraryDAO.saveTravelRequestOption(this, travelRequestOption);
				this.travelRequestOption = travelRequestOption;

				removeTravelFragment();

				// recompute itinerary
				requestGuidanceItinerary(travelRequestOption);

				NavigationTracker.getInstance().logHidden("route.options.change", GuidanceStatUtils.getOptionParameters(travelRequestOption));

				// A new route is pending, so a back press logs a cancellation again until its
				// summary is drawn.
				itineraryDisplayed = false;
			}
		}
	}

	/**
	 * remove the TravelFragment
	 */
	public void removeTravelFragment() {
		if (!isFinishing()) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(TravelFragment.NAME);
			// isRemoving stops a fragment already being removed from getting a second remove
			// transaction.
			if (f != null && !f.isRemoving()) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(f);
				ft.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onCompleted() {
	}

	/**
	 * A failed reverse geocoding request leaves the destination label as it was.
	 */
	@Override
	public void onError(Throwable e) {
	}

	/**
	 * when we receive a reverse geocoding response update the destination address with this new val
	 */
	@Override
	public void onNext(AddressLocation args) {
		// The destination object itself is changed, so later saves of the destination field carry
		// the geocoded address.
		if (args != null) {

			destination.setFormattedAddress(args.getStreet());
			destination.setZipcode(args.getZipCode());
			destination.setCountryLabel(args.getCountry());
			destination.setFormattedCity(args.getCityWithZipCode());

			destinationTextView.setText(LocaleUtils.getAdressDisplayed(destination));
		}
	}
}
