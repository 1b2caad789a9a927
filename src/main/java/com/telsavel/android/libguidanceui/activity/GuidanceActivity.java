/*
 * Runs the on-route guidance screen. Snapshots from the map-matcher service arrive in
 * onGuidanceSnapshotReceived, pass through processSnapshot, and a change of guidance state swaps
 * the fragment shown (starting, started, finished) or reveals the out-of-road overlay. Going off
 * road starts a recomputation: the map matcher is unbound, snapshots are ignored while
 * isRecomputing is true, and onGuidanceFinish installs the new itinerary and rebinds. The map
 * matcher is bound in onStart and unbound in onStop, and the traffic-event service is bound in
 * onResume and unbound in onPause. Traffic instructions from that service are forwarded to the map
 * matcher, and distance traveled is stored at several exit points.
 */
package com.telsavel.android.libguidanceui.activity;

import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.alert.AlertUtils;
import com.telsavel.android.libguidanceui.alert.TrafficEventDownloadServiceConnector;
import com.telsavel.android.libguidanceui.alert.api.TrafficEventListener;
import com.telsavel.android.libguidanceui.business.OrientationStatisticsBusiness;
import com.telsavel.android.libguidanceui.fragment.QuitNavigationDialogFragment;
import com.telsavel.android.libguidanceui.fragment.state.FinishedFragment;
import com.telsavel.android.libguidanceui.fragment.state.OutOfRoadFragment;
import com.telsavel.android.libguidanceui.fragment.state.StartedMapFragment;
import com.telsavel.android.libguidanceui.fragment.state.StartingFragment;
import com.telsavel.android.libguidanceui.lifecycle.CommonLifeCycle;
import com.telsavel.android.libguidanceui.lifecycle.OrientationStatisticsLifeCycle;
import com.telsavel.android.libguidanceui.listener.DataForMapListener;
import com.telsavel.android.libguidanceui.listener.GuidanceBroadcastIntentSender;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.utils.DistanceTraveledLevelUtil;
import com.telsavel.android.libguidanceui.view.WaitingView;
import com.telsavel.libguidancecore.android.domain.ErrorCode;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;
import com.telsavel.libguidancecore.android.facade.LoggingFacade;
import com.telsavel.libguidancecore.android.fragment.MapMatcherServiceConnector;
import com.telsavel.libguidancecore.android.fragment.TravelFragment;
import com.telsavel.libguidancecore.android.listener.GuidanceSnapshotListener;
import com.telsavel.libguidancecore.android.listener.TravelListener;
import com.telsavel.libguidancecore.android.stateguidance.GuidanceState;
import com.telsavel.libguidancecore.android.util.StatUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The activity is itself the listener for snapshots, itinerary computation, traffic events and the
 * hide-waiting-view handler, so each connector and handler calls back into this object.
 */
public class GuidanceActivity extends LifeCycleFragmentActivity implements
		GuidanceSnapshotListener, TravelListener, TrafficEventListener,
		Handler.Callback {

	private static final String KEY_CURRENT_GUIDANCE_STATE = "KEY_CURRENT_GUIDANCE_STATE";
	private static final String KEY_RECOMPUTING = "KEY_CURRENT_GUIDANCE_STATE";
	private static final String KEY_DISTANCE_TRAVELED_KEY = "KEY_DISTANCE_TRAVELED_KEY";
	/**
	 * Public so that the caller launching this activity can put the TravelRequestOption under this
	 * extra; onCreate casts it back.
	 */
	public static final String KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";

	// Data
	private StartingFragment startingFragment;
	private StartedMapFragment startedMapFragment;
	private FinishedFragment finishedFragment;
	private OutOfRoadFragment outOfRoadFragment;
	private TravelFragment travelFragment;

	/**
	 * Fragment placed in fragment_container; in OUT_OF_ROAD it points to outOfRoadFragment, which
	 * is never swapped in here but shown through its own container.
	 */
	private Fragment currentFragment = null;
	private GuidanceItinerary itinerary;
	/**
	 * Map-matcher state from the last processed snapshot, passed back when rebinding in onStart;
	 * cleared in the OUT_OF_ROAD branch before a new itinerary is computed.
	 */
	private GuidanceState guidanceState;

	private TravelRequestOption travelRequestOption;

	/**
	 * Receives every processed snapshot; OUT_OF_ROAD leaves it unchanged, and snapshots are
	 * skipped anyway while recomputing.
	 */
	private SnapshotListener activeSnapshotListener;

	private Location currentLocation;
	private StateGuidanceEnum currentGuidanceState;
	private MapMatcherServiceConnector mapmatcherConnector;
	/**
	 * Taken from the latest snapshot; zeroed by recalculateItinerary after the OUT_OF_ROAD branch
	 * has added it to the stored total.
	 */
	private double distanceTraveledInCurrentItinerary;

	private FragmentTransaction fragmentTransaction;

	/**
	 * Bound in onResume with the current distance, unbound in onPause and on arrival, and
	 * reinitialised with the new option in onGuidanceFinish.
	 */
	private final TrafficEventDownloadServiceConnector trafficEventConnector = new TrafficEventDownloadServiceConnector();

	@Override
	protected void onSetupLifeCycles() {
		// The orientation lifecycle is also kept in a field so that computeDurationOrientationStat
		// can call its onPause outside the normal lifecycle.
		super.onSetupLifeCycles();
		addLifeCycle(new CommonLifeCycle());
		lifeCycleOrientationStat = new OrientationStatisticsLifeCycle(true);
		addLifeCycle(lifeCycleOrientationStat);
	}

	private OrientationStatisticsLifeCycle lifeCycleOrientationStat;

	/**
	 * True only when the activity is rebuilt from saved state; onStart then skips the "waiting for
	 * location" message.
	 */
	private boolean orientationChanged;

	/**
	 * True from the OUT_OF_ROAD state until onGuidanceFinish; while true, snapshots are dropped
	 * and onStart does not bind the map matcher.
	 */
	private boolean isRecomputing;
	/**
	 * Shared bundle, cleared and refilled by initFragmentArgs, and handed to fragments that are
	 * not yet added.
	 */
	private final Bundle args = new Bundle();
	/**
	 * Minimum time in milliseconds the GPS-error view stays visible once shown.
	 */
	public static final int WAITING_VIEW_DURATION = 2000;
	private WaitingView waitingViewLocationFailed;
	/**
	 * Time of the last GPS_ERROR snapshot; it starts at 0, so the first good snapshot hides the
	 * view at once.
	 */
	private long lastTimeShowWaitingView;

	/**
	 * Set between onPause and onResume so snapshots arriving then are ignored.
	 */
	private boolean isPausing;

	private final Handler mRetryrRecalculHandler = new Handler();
	/**
	 * Messages go to handleMessage, which hides the GPS-error view.
	 */
	private Handler hideWaitingViewHandler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guiding);
		waitingViewLocationFailed = (WaitingView) findViewById(R.id.view_waiting_view);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Fragments must exist before restoreLastState, which calls
		// startedMapFragment.onRestoreInstanceState.
		createFragments();

		if (savedInstanceState != null) {
			restoreLastState(savedInstanceState);

			orientationChanged = true;
		} else {
			// Fresh launch: location, state and request option come from the launching intent, and
			// the initial state is logged as a view.
			DistanceTraveledLevelUtil.sendOldDistanceTraveledLevel(this);

			currentGuidanceState = getIntent().getParcelableExtra(
					"com.telsavel.libguidancecore.android.core.key_.guidance_state");
			currentLocation = getIntent().getParcelableExtra(
					"com.telsavel.libguidancecore.android.core.key_user_location");
			final Parcelable parcelableExtra = getIntent().getParcelableExtra(
					KEY_TRAVEL_REQUEST_OPTION);
			travelRequestOption = (TravelRequestOption) parcelableExtra;

			final HashMap<String, String> params = StatUtils.getInstance()
					.getItiParameters(
							GuidanceItinerary.getActualGuidanceItinerary());

			sendStat(currentGuidanceState, params);
		}
		// Both branches read the itinerary from the static holder rather than from the bundle.
		itinerary = GuidanceItinerary.getActualGuidanceItinerary();
		// Runs on every create; after recreation the fragment manager may already hold the
		// out-of-road fragment, and it is reused.
		addOutOfRoadFragment();
		// Args must be filled first because replaceCurrentFragment hands them to a fragment that
		// is not yet added.
		initFragmentArgs(currentLocation, itinerary);
		updateFragmentsWithNewState(currentGuidanceState);
		AlertUtils.startAlertDownloaderService(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		trafficEventConnector.doBindService(this, travelRequestOption,
				distanceTraveledInCurrentItinerary);
		isPausing = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		trafficEventConnector.doUnbindService(this);
		isPausing = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_CURRENT_GUIDANCE_STATE, isRecomputing);
		outState.putParcelable("com.telsavel.libguidancecore.android.core.key_user_location", currentLocation);
		outState.putParcelable("com.telsavel.libguidancecore.android.core.key_.guidance_state", guidanceState);
		outState.putParcelable(KEY_CURRENT_GUIDANCE_STATE, currentGuidanceState);
		outState.putParcelable(KEY_TRAVEL_REQUEST_OPTION, travelRequestOption);
		// The map fragment's own state is saved only while it is attached.
		if (startedMapFragment.isAdded()) {
			startedMapFragment.onSaveState(outState);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Reads back what onSaveInstanceState wrote; relies on createFragments having run.
	 */
	private void restoreLastState(final Bundle outState) {
		isRecomputing = outState.getBoolean(KEY_CURRENT_GUIDANCE_STATE, false);
		currentLocation = outState
				.getParcelable("com.telsavel.libguidancecore.android.core.key_user_location");
		currentGuidanceState = outState
				.getParcelable(KEY_CURRENT_GUIDANCE_STATE);
		guidanceState = outState.getParcelable("com.telsavel.libguidancecore.android.core.key_.guidance_state");
		travelRequestOption = (TravelRequestOption) outState
				.getParcelable(KEY_TRAVEL_REQUEST_OPTION);
		startedMapFragment.onRestoreInstanceState(outState);
	}

	public void showMenu(final View v) {
		GuidanceBroadcastIntentSender.sendGuidanceActionMenuClicked(this);
		saveDistanceTraveledLevel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A rotation keeps whatever the waiting view already shows instead of resetting it to
		// "waiting for location".
		if (!orientationChanged) {
			waitingViewLocationFailed
					.displayGPSErrorMessage(R.string.waiting_for_location);
		}
		// During a recomputation the binding happens in onGuidanceFinish instead, with the new
		// itinerary.
		if (!isRecomputing) {
			bindOnMapMatcher(itinerary, guidanceState);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindOnMapMatcher();
		// Stores progress as distance traveled against the itinerary's driving distance.
		DistanceTraveledLevelUtil.saveLevelOnStop(this,
				distanceTraveledInCurrentItinerary, itinerary.getDrivingDistance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindOnMapMatcher();
	}

	@Override
	public void onBackPressed() {
		// Back handling has three cases: an open map is closed and the symbolic view is logged;
		// after arrival, stats and logging are closed and the activity leaves; otherwise the quit
		// dialog asks first.
		if (startedMapFragment.isMapDisplayed()) {
			startedMapFragment.hideMap();
			final HashMap<String, String> parameters = StatUtils.getInstance()
					.getItiParameters(
							GuidanceItinerary.getActualGuidanceItinerary());
			StatUtils.getInstance().logView("guidance.symbolic", parameters);
		} else if (currentGuidanceState == StateGuidanceEnum.FINISHED) {
			computeDurationOrientationStat();
			new OrientationStatisticsBusiness(this).onStopInGuidage();
			GuidanceBroadcastIntentSender.sendGuidanceActionStopped(this);
			LoggingFacade.getInstance().clearSession();
			LoggingFacade.getInstance().setIsInDebugMode(false);
			super.onBackPressed();
		} else {
			showQuitDialog();
		}

	}

	/**
	 * Invokes the orientation lifecycle's pause handling directly, used when leaving after
	 * arrival.
	 */
	public void computeDurationOrientationStat() {
		lifeCycleOrientationStat.onPause(this);
	}

	@Override
	public void onGuidanceSnapshotReceived(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		boolean isDestroyed = false;
		// isDestroyed() exists only from API 17, so older devices rely on isFinishing and
		// isPausing alone.
		if (Build.VERSION.SDK_INT >= 17) {
			isDestroyed = isDestroyed();
		}
		if (itiGuidanceSnapshot != null && !this.isFinishing()
				&& !isDestroyed && !isPausing) {

			distanceTraveledInCurrentItinerary = itiGuidanceSnapshot
					.getDistanceTraveled();

			// A GPS error shows the waiting view and records when it was shown, so the hide below
			// can be delayed.
			if (itiGuidanceSnapshot.getUserLocationState() == UserLocationState.GPS_ERROR) {
				waitingViewLocationFailed.setVisibility(View.VISIBLE);
				lastTimeShowWaitingView = System.currentTimeMillis();
			} else {
				// Keep the view visible for at least WAITING_VIEW_DURATION
				// milliseconds
				hideWaitingViewHandler.removeCallbacksAndMessages(null);
				final long diff = System.currentTimeMillis() - lastTimeShowWaitingView;
				// Example: shown at t=0 and a good fix at t=500 gives diff 500, so hiding is
				// posted 1500 ms later; a good fix at t=2500 gives diff 2500 > 2000 and hides at
				// once.
				if (diff > WAITING_VIEW_DURATION) {
					waitingViewLocationFailed.setVisibility(View.GONE);
				} else {
					hideWaitingViewHandler.sendEmptyMessageDelayed(0,
							WAITING_VIEW_DURATION - diff);
				}
			}
			// The distance is still pushed to the traffic connector while recomputing, even though
			// processSnapshot ignores the snapshot.
			this.processSnapshot(itiGuidanceSnapshot);
			trafficEventConnector
					.updateDistanceTraveled(distanceTraveledInCurrentItinerary);
		}
	}

	private void sendStat(final StateGuidanceEnum currentGuidanceState,
			final HashMap<String, String> statParameters) {
		String state = null;
		// A null parameter map is replaced by an empty one; a state outside the four cases logs
		// with a null view name.
		final HashMap<String, String> parameters = statParameters == null ? new HashMap<String, String>()
				: statParameters;
		switch (currentGuidanceState) {
		case STARTING:
			state = "guidance.starting";
			break;
		case STARTED:
			state = "guidance.started";
			break;
		case FINISHED:
			state = "guidance.arrived";
			break;
		case OUT_OF_ROAD:
			state = "guidance.recompute";
			break;
		default:
			break;
		}
		StatUtils.getInstance().logView(state, parameters);
	}

	private void processSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		// While recomputing, snapshots from the old route are ignored, including their state and
		// location.
		if (!isRecomputing) {

			guidanceState = itiGuidanceSnapshot.getGuidanceState();

			LoggingFacade.getInstance()
					.addSnapshotToItinerary(itiGuidanceSnapshot);

			currentLocation = itiGuidanceSnapshot.getCurrentLocation();
			final StateGuidanceEnum newState = itiGuidanceSnapshot
					.getStateGuidanceEnum();
			if (newState != currentGuidanceState) {
				initFragmentArgs(currentLocation, itinerary);
				updateFragmentsWithNewState(itiGuidanceSnapshot
						.getStateGuidanceEnum());
				// Logged before currentGuidanceState is updated, so getRecomputeParameters
				// receives the previous state alongside the snapshot.
				sendStat(
						itiGuidanceSnapshot.getStateGuidanceEnum(),
						StatUtils
								.getInstance()
								.getRecomputeParameters(itinerary,
										currentGuidanceState,
										itiGuidanceSnapshot));
				currentGuidanceState = newState;
			}
			// Runs after any fragment switch, so a newly active fragment also gets the snapshot
			// that caused the switch.
			updateActiveSnapshotListener(itiGuidanceSnapshot);
		}
	}

	private void updateFragmentsWithNewState(StateGuidanceEnum state) {
		// A null state, for example from a missing launch extra, changes nothing.
		if (state != null) {
			switch (state) {
			case STARTING:
				currentFragment = startingFragment;
				activeSnapshotListener = startingFragment;
				disableMapButton();
				break;
			case STARTED:
				currentFragment = startedMapFragment;
				activeSnapshotListener = startedMapFragment;
				enableMapButton();
				break;
			case FINISHED:
				// On arrival the traffic-event service is unbound here as well as in onPause.
				DistanceTraveledLevelUtil
						.sendDistanceTraveledLevelAtArrived(this);
				currentFragment = finishedFragment;
				activeSnapshotListener = finishedFragment;
				disableMapButton();
				trafficEventConnector.doUnbindService(this);
				break;
			case OUT_OF_ROAD:
				// The distance must be added to the stored total before recalculateItinerary
				// resets it to 0.
				DistanceTraveledLevelUtil.addDistanceTraveled(this,
						(float) distanceTraveledInCurrentItinerary);
				isRecomputing = true;
				recalculateItinerary();
				guidanceState = null;
				currentFragment = outOfRoadFragment;
				disableMapButton();
				break;
			default:
				break;
			}

			// Out of road is shown as an overlay in its own container; every other state replaces
			// the main container and hides that overlay.
			if (state == StateGuidanceEnum.OUT_OF_ROAD) {
				findViewById(R.id.fragment_out_of_road).setVisibility(
						View.VISIBLE);
			} else {
				replaceCurrentFragment();
				findViewById(R.id.fragment_out_of_road).setVisibility(View.GONE);
			}
		}
	}

	private void addOutOfRoadFragment() {
		// Looked up by container id so that a fragment restored by the fragment manager is reused
		// rather than added twice.
		outOfRoadFragment = (OutOfRoadFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_out_of_road);
		if (outOfRoadFragment == null) {
			outOfRoadFragment = new OutOfRoadFragment();
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment_out_of_road,
					outOfRoadFragment);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	private void recalculateItinerary() {
		// Unbinding first stops snapshots from the old route while the new itinerary is computed.
		unbindOnMapMatcher();
		travelFragment = TravelFragment.initWithActivity(this,
				travelRequestOption, true);
		distanceTraveledInCurrentItinerary = 0;
	}

	/**
	 * Used after a recomputation, where there is no previous map-matcher state to pass; the
	 * connector is created lazily once and reused.
	 */
	private void bindOnMapMatcher(GuidanceItinerary guidanceItinerary) {
		if (mapmatcherConnector == null) {
			mapmatcherConnector = new MapMatcherServiceConnector(this);
		}
		mapmatcherConnector.doBindServiceAndAddGuidanceSnapshotListener(this,
				guidanceItinerary);
	}

	/**
	 * Used from onStart, resuming with the last stored map-matcher state, which may be null.
	 */
	private void bindOnMapMatcher(GuidanceItinerary guidanceItinerary,
			GuidanceState guidanceState) {
		if (mapmatcherConnector == null) {
			mapmatcherConnector = new MapMatcherServiceConnector(this);
		}
		mapmatcherConnector.doBindServiceAndAddGuidanceSnapshotListener(this,
				guidanceItinerary, guidanceState);
	}

	private void unbindOnMapMatcher() {
		if (mapmatcherConnector != null) {
			mapmatcherConnector.doUnbindServiceAndGuidanceSnapshotListener();
		}
	}

	private void updateActiveSnapshotListener(
			ItiGuidanceSnapshot itiGuidanceSnapshot) {
		if (activeSnapshotListener != null) {
			activeSnapshotListener.updateWithSnapshot(itiGuidanceSnapshot);
		}
	}

	private void replaceCurrentFragment() {
		updateArgumentIfNeed();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.fragment_container, currentFragment);
		fragmentTransaction.commitAllowingStateLoss();
		// Executing pending transactions at once makes isAdded accurate for the next state change.
		getSupportFragmentManager().executePendingTransactions();
	}

	private void updateArgumentIfNeed() {
		// Arguments can only be set before a fragment is added; an added fragment receives
		// location and itinerary through DataForMapListener, so every fragment that reaches here
		// once added must implement it.
		if (!currentFragment.isAdded()) {
			currentFragment.setArguments(args);
		} else {
			((DataForMapListener) currentFragment)
					.setCurrentLocation(currentLocation);
			((DataForMapListener) currentFragment).setItinerary(itinerary);
		}
	}

	private void initFragmentArgs(Location location, GuidanceItinerary itinerary) {
		args.clear();
		// Also republishes the itinerary through the static holder that fragments and StatUtils
		// read.
		GuidanceItinerary.setActualGuidanceItinerary(itinerary);
		args.putParcelable("com.telsavel.libguidancecore.android.core.key_user_location", location);
	}

	public void switchMap(final View mapButtonImage) {
		startedMapFragment.switchMap();
	}

	private void enableMapButton() {
		findViewById(R.id.icn_map_mode).setVisibility(View.VISIBLE);
	}

	private void disableMapButton() {
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		findViewById(R.id.icn_map_mode).setVisibility(View.INVISIBLE);
	}

	private void createFragments() {
		// The out-of-road fragment is not created here; addOutOfRoadFragment finds or adds it.
		startingFragment = new StartingFragment();
		startedMapFragment = new StartedMapFragment();
		finishedFragment = new FinishedFragment();
	}

	private void showQuitDialog() {
		// Progress is stored before the dialog, since the user may quit from it.
		saveDistanceTraveledLevel();
		final QuitNavigationDialogFragment quitNavigationDialogFragment = new QuitNavigationDialogFragment();
		quitNavigationDialogFragment.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onItinerarySummaryFinish(GuidanceItinerary itinerary) {
		outOfRoadFragment.updateWaitingView(R.string.ui_computing_itinerary);
	}

	@Override
	public void onAccurateLocationProcessFinish(ErrorCode code) {
		if (code == ErrorCode.SUCCESS) {
			outOfRoadFragment.updateWaitingView(R.string.ui_computing_itinerary);
		}
	}

	@Override
	public void onItineraryError(ErrorCode code) {
		// NOCONECTIVITY waits for network and CONECTIVITY waits for location; any other code shows
		// a drawing error and schedules a retry.
		switch (code) {
		case NOCONECTIVITY:
			outOfRoadFragment.updateWaitingView(R.string.waiting_for_network);
			break;
		case CONECTIVITY:
			outOfRoadFragment.updateWaitingView(R.string.waiting_for_location);
			break;
		default:
			outOfRoadFragment
					.updateWaitingView(R.string.unable_to_draw_this_itinerary);
			authorizeRetrayReclacalculIn500ms();
			break;
		}
	}

	@Override
	public void onGuidanceError(ErrorCode code) {
		outOfRoadFragment
				.updateWaitingView(R.string.error_calculate_guidance);
		authorizeRetrayReclacalculIn500ms();
	}

	private void authorizeRetrayReclacalculIn500ms() {
		// Allow a new recalculation on the next location after 500 ms
		mRetryrRecalculHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				travelFragment.authorizeRecalculOnNextLocation();
			}
		}, 500);
	}

	@Override
	public void onGuidanceFinish(GuidanceItinerary inItinerary) {
		LoggingFacade.getInstance().startOrResumeSession(inItinerary);

		itinerary = inItinerary;
		// The recomputed route starts from the new itinerary's departure, and the traffic
		// connector restarts with that option.
		travelRequestOption.setStartLocation(itinerary.getDeparture());
		trafficEventConnector.initTimerAndOption(travelRequestOption);

		GuidanceItinerary.setActualGuidanceItinerary(inItinerary);
		// Clearing the flag lets snapshots through again; currentGuidanceState is still
		// OUT_OF_ROAD, so the first snapshot with any other state triggers a fragment switch.
		isRecomputing = false;

		// Fresh instances are not yet added, so the next switch gives them the current args.
		startingFragment = new StartingFragment();
		finishedFragment = new FinishedFragment();

		bindOnMapMatcher(itinerary);
	}

	@Override
	public boolean handleMessage(final Message message) {
		waitingViewLocationFailed.setVisibility(View.GONE);
		// Returning false reports the message as not fully handled; the view is hidden either way.
		return false;
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		boolean isKeyHandled;
		switch (keycode) {
		case KeyEvent.KEYCODE_MENU:
			// Same effect as showMenu, with the two steps in the opposite order.
			saveDistanceTraveledLevel();
			GuidanceBroadcastIntentSender.sendGuidanceActionMenuClicked(this);
			isKeyHandled = true;
			break;
		default:
			isKeyHandled = super.onKeyDown(keycode, event);
			break;
		}

		return isKeyHandled;
	}

	@Override
	public void onTrafficEventInstructionReceived(
			List<PrioritizedInformationInstruction> instructions) {
		// Instructions arriving before the first bind, when no connector exists yet, are dropped.
		if (mapmatcherConnector != null) {
			mapmatcherConnector.updateTrafficEventInstruction(instructions);
		}
	}

	private void saveDistanceTraveledLevel() {
		// After arrival nothing is saved here; the arrival level is sent when the FINISHED state
		// is entered.
		if (currentGuidanceState != StateGuidanceEnum.FINISHED) {
			DistanceTraveledLevelUtil.saveDistanceTraveledLevel(this,
					distanceTraveledInCurrentItinerary,
					itinerary.getDrivingDistance());
		}
	}

}
