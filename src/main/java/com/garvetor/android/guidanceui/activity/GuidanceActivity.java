/*
 * Drives the on-screen turn-by-turn guidance. It binds to GuidanceService through a map-matching
 * connector, registers on the event bus and receives ItiGuidanceSnapshot objects in onEvent. Each
 * snapshot changes which fragment is shown as its state moves between starting, started, finished
 * and out-of-road. Going out of road unbinds from the service and starts a recomputation through a
 * TravelFragment; the TravelListener callbacks then update the out-of-road waiting view, and
 * onGuidanceFinish stores the new itinerary and binds again. Traffic events arrive through a
 * download connector that is bound while the activity is resumed, and are forwarded to the bound
 * guidance service. The distance traveled comes from each snapshot and is saved on stop, on menu
 * and before the quit dialog.
 */
package com.garvetor.android.guidanceui.activity;

import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.garvetor.android.alert.listener.TrafficEventListener;
import com.garvetor.android.catalogui.activity.CommunityActivity;
import com.garvetor.android.catalogui.broadcast.BroadcastIntentSender;
import com.garvetor.android.catalogui.business.OrientationStatisticsBusiness;
import com.garvetor.android.catalogui.event.ConfirmationFragmentEvent;
import com.garvetor.android.catalogui.event.DeclarationFragmentEvent;
import com.garvetor.android.catalogui.lifecycle.LoggingLifeCycle;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.catalogui.view.WaitingView;
import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.fragment.TravelFragment;
import com.garvetor.android.guidancecore.listener.TravelListener;
import com.garvetor.android.guidancecore.service.GuidanceLoggingService;
import com.garvetor.android.guidancecore.service.GuidanceService;
import com.garvetor.android.guidancecore.stateguidance.GuidanceState;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.alert.TrafficEventDownloadServiceConnector;
import com.garvetor.android.guidanceui.fragment.QuitNavigationDialogFragment;
import com.garvetor.android.guidanceui.fragment.state.FinishedFragment;
import com.garvetor.android.guidanceui.fragment.state.OutOfRoadFragment;
import com.garvetor.android.guidanceui.fragment.state.StartedMapFragment;
import com.garvetor.android.guidanceui.fragment.state.StartingFragment;
import com.garvetor.android.guidanceui.listener.DataForMapListener;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.utils.DistanceTraveledLevelUtil;
import com.garvetor.android.guidanceui.utils.GuidanceStatUtils;
import com.garvetor.android.mapmatching.connector.MapMatchingServiceConnector;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.domain.UserLocationState;

import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the Handler.Callback for hideWaitingViewHandler, whose delayed messages hide the
 * GPS waiting view in handleMessage.
 */
public class GuidanceActivity extends CommunityActivity implements TravelListener, TrafficEventListener, Handler.Callback {

    /**
     * Key under which the travel request option is read from the starting intent and written to
     * and read from the saved state.
     */
    public static final String KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";
    private static final String KEY_RECOMPUTING = "KEY_RECOMPUTE";
    private static final String KEY_ALERT_HIDDEN = "KEY_ALERT_HIDDEN";
    private static final String KEY_CURRENT_GUIDANCE_STATE = "KEY_CURRENT_GUIDANCE_STATE";

    /**
     * Minimum time in milliseconds that the GPS failure waiting view stays visible after the last
     * snapshot reporting a GPS error.
     */
    public static final int WAITING_VIEW_DURATION = 2000;

    private GuidanceItinerary itinerary;
    private StateGuidanceEnum currentGuidanceState;
    private TravelRequestOption travelRequestOption;
    private GuidanceState guidanceState;
    private WaitingView waitingViewLocationFailed;

    /**
     * Wall-clock time in milliseconds of the last GPS error snapshot; onEvent compares it with
     * WAITING_VIEW_DURATION.
     */
    private long lastTimeShowWaitingView;

    /**
     * Bound in onResume with the current distance and unbound in onPause, and also when the
     * FINISHED state is reached.
     */
    private final TrafficEventDownloadServiceConnector trafficEventConnector = new TrafficEventDownloadServiceConnector();
    private MapMatchingServiceConnector mapMatchingServiceConnector;
    private SnapshotListener activeSnapshotListener;
    private StartingFragment startingFragment;
    private StartedMapFragment startedMapFragment;
    private OutOfRoadFragment outOfRoadFragment;
    private FinishedFragment finishedFragment;
    /**
     * Shared argument bundle that initFragmentArgs clears and refills with the current location;
     * updateArgumentIfNeed hands it only to fragments that are not yet added.
     */
    private final Bundle args = new Bundle();
    private final Handler mRetryrRecalculHandler = new Handler();

    /**
     * Fragment shown in fragment_container. The out-of-road fragment is not placed here; it lives
     * in its own container, which is shown or hidden.
     */
    private Fragment currentFragment = null;
    /**
     * Created at each recomputation; the delayed retry runnable dereferences it.
     */
    private TravelFragment travelFragment;

    /**
     * True from the switch to OUT_OF_ROAD until onGuidanceFinish. While it is true,
     * processSnapshot ignores snapshots and onStart does not bind to the guidance service.
     */
    private boolean isRecomputing;
    /**
     * Set when the activity is recreated from saved state; it keeps onStart from showing the
     * waiting-for-location message again.
     */
    private boolean orientationChanged;
    /**
     * Snapshots that arrive between onPause and onResume are dropped by onEvent.
     */
    private boolean isPausing;
    private TextToSpeechPlayer textToSpeechPlayer;
    private String tagOfCommunityEventsFragmentHiddenByAction;

    /**
     * Taken from the latest snapshot; it is reset to zero when a recomputation starts.
     */
    private double distanceTraveledInCurrentItinerary;

    /**
     * Delivers delayed messages to handleMessage on this activity to hide the GPS waiting view.
     */
    private Handler hideWaitingViewHandler = new Handler(this);

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new LoggingLifeCycle(GuidanceLoggingService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiding);
        waitingViewLocationFailed = (WaitingView) findViewById(R.id.view_waiting_view);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The fragments must exist before restoreLastState, which calls
        // startedMapFragment.onRestoreInstanceState.
        createFragments();
        itinerary = GuidanceItinerary.getActualGuidanceItinerary(getApplicationContext());
        // A recreated activity reads its state from the bundle. A fresh start reads it from intent
        // extras and sends the starting statistic, so a rotation does not log that view again.
        if (savedInstanceState != null) {
            restoreLastState(savedInstanceState);
            orientationChanged = true;
        } else {
            DistanceTraveledLevelUtil.sendOldDistanceTraveledLevel(this, communityUsername);
            currentGuidanceState = getIntent().getParcelableExtra("com.garvetor.android.android.core.key_.guidance_state");
            currentLocation = getIntent().getParcelableExtra("com.garvetor.android.android.core.key_user_location");
            travelRequestOption = getIntent().getParcelableExtra(KEY_TRAVEL_REQUEST_OPTION);
            HashMap<String, String> params = GuidanceStatUtils.getItiParameters(travelRequestOption, itinerary,
                    TextToSpeechPlayer.isVocalActivated(this), communityUsername);
            sendStat(currentGuidanceState, params);
        }

        // Reuses an out-of-road fragment that is already attached after recreation, and otherwise
        // adds a new one.
        addOutOfRoadFragment();

        initFragmentArgs(currentLocation);
        // A null state shows no fragment until the first snapshot arrives.
        updateFragmentsWithNewState(currentGuidanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        trafficEventConnector.doBindService(this, travelRequestOption, distanceTraveledInCurrentItinerary);
        isPausing = false;
        // The player is fetched on every resume; onActivityResult and onDestroy rely on it having
        // been set.
        textToSpeechPlayer = TextToSpeechPlayer.getInstance(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        trafficEventConnector.doUnbindService(this);
        isPausing = true;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_RECOMPUTING, isRecomputing);
        outState.putString(KEY_ALERT_HIDDEN, tagOfCommunityEventsFragmentHiddenByAction);
        outState.putParcelable("com.garvetor.android.android.core.key_user_location", currentLocation);
        // The guidance state is stored under the same key used for intent extras and for the map
        // matcher bundle; onStart passes the restored value to the service when it binds.
        outState.putParcelable("com.garvetor.android.android.core.key_.guidance_state", guidanceState);
        outState.putParcelable(KEY_CURRENT_GUIDANCE_STATE, currentGuidanceState);
        outState.putParcelable(KEY_TRAVEL_REQUEST_OPTION, travelRequestOption);
        // startedMapFragment always exists, but it only writes its state when it is attached.
        // finishedFragment is also checked for null.
        if (startedMapFragment.isAdded()) {
            startedMapFragment.onSaveState(outState);
        }
        if (finishedFragment != null && finishedFragment.isAdded()) {
            finishedFragment.onSaveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreLastState(final Bundle outState) {
        super.restoreLastState(outState);
        isRecomputing = outState.getBoolean(KEY_RECOMPUTING, false);
        tagOfCommunityEventsFragmentHiddenByAction = outState.getString(KEY_ALERT_HIDDEN);
        currentLocation = (Location) outState.getParcelable("com.garvetor.android.android.core.key_user_location");
        currentGuidanceState = outState.getParcelable(KEY_CURRENT_GUIDANCE_STATE);
        guidanceState = outState.getParcelable("com.garvetor.android.android.core.key_.guidance_state");
        travelRequestOption = outState.getParcelable(KEY_TRAVEL_REQUEST_OPTION);
        startedMapFragment.onRestoreInstanceState(outState);
        if (finishedFragment != null && finishedFragment.isAdded()) {
            finishedFragment.onRestoreInstanceState(outState);
        }
    }

    public void showMenu(View v) {
        BroadcastIntentSender.sendActionMenuClicked(this, true);
        saveDistanceTraveledLevel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The waiting message is shown only on a fresh start, not after recreation.
        if (!orientationChanged) {
            waitingViewLocationFailed.displayLocalisationWaitingMessage(R.string.waiting_for_location);
        }

        // While a recomputation is running, binding waits for onGuidanceFinish, which binds
        // without a saved guidance state.
        if (!isRecomputing) {
            bindOnGuidanceService(guidanceState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This also unregisters from the bus, so no snapshots arrive until the next onStart.
        unbindFromGuidanceService();

        DistanceTraveledLevelUtil.saveLevelOnStop(this, distanceTraveledInCurrentItinerary,
                itinerary.getDrivingDistance());
    }

    @Override
    public void onBackPressed() {
        // Back press is handled in this order: close the map if it is open, leave if guidance is
        // finished, let the superclass close a visible community fragment, and otherwise ask the
        // user to confirm quitting.
        if (startedMapFragment.isMapDisplayed()) {
            startedMapFragment.hideMap();
            HashMap<String, String> parameters = GuidanceStatUtils.getItiParameters(travelRequestOption,
                    GuidanceItinerary.getActualGuidanceItinerary(getApplicationContext()), communityUsername);
            NavigationTracker.getInstance().logView("guidance.symbolic", parameters);
        } else if (currentGuidanceState == StateGuidanceEnum.FINISHED) {
            // On arrival, back records the orientation duration statistic, broadcasts that
            // guidance stopped and clears the logging session before closing.
            computeDurationOrientationStat();
            new OrientationStatisticsBusiness(this).onStopInGuidage();
            BroadcastIntentSender.sendGuidanceActionStopped(this);
            LoggingFacade.getInstance().clearSession();
            super.onBackPressed();
        } else if (isCommunityFragmentVisible()) {
            super.onBackPressed();
        } else {
            showQuitDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        textToSpeechPlayer.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textToSpeechPlayer.shutdown();
    }

    public void computeDurationOrientationStat() {
        orientationStatisticsLifeCycle.onPause(this);
    }

    /**
     * Bus callback for each guidance snapshot. It is ignored when the snapshot is null or when the
     * activity is finishing, destroyed or paused.
     */
    public void onEvent(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        boolean isDestroyed = false;
        // isDestroyed only exists from API 17; on earlier versions the activity is treated as not
        // destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = isDestroyed();
        }
        if (itiGuidanceSnapshot != null && !isFinishing() && !isDestroyed && !isPausing) {
            updateCommunityPreference(itiGuidanceSnapshot);
            distanceTraveledInCurrentItinerary = itiGuidanceSnapshot.getDistanceTraveled();
            // A GPS error shows the waiting view and stamps the time. Otherwise the view is hidden
            // once at least 2000 ms have passed since the last error. For example, an error at t=0
            // followed by a good snapshot at t=500 schedules a hide after 1500 ms, while a good
            // snapshot at t=2500 hides the view at once.
            if (itiGuidanceSnapshot.getUserLocationState() == UserLocationState.GPS_ERROR) {
                waitingViewLocationFailed.setVisibility(View.VISIBLE);
                lastTimeShowWaitingView = System.currentTimeMillis();
            } else {
                // Cancels any pending hide so that at most one is queued.
                hideWaitingViewHandler.removeCallbacksAndMessages(null);
                long diff = System.currentTimeMillis() - lastTimeShowWaitingView;
                if (diff > WAITING_VIEW_DURATION) {
                    waitingViewLocationFailed.setVisibility(View.GONE);
                } else {
                    hideWaitingViewHandler.sendEmptyMessageDelayed(0, WAITING_VIEW_DURATION - diff);
                }
            }
            // processSnapshot may switch fragments before the community fragment is handled and
            // the traffic distance is updated.
            processSnapshot(itiGuidanceSnapshot);
            hideCommunityFragmentOnAction(itiGuidanceSnapshot);
            trafficEventConnector.updateDistanceTraveled(distanceTraveledInCurrentItinerary);
        }
    }

    /**
     * Maps the guidance state to a tracker view name and logs it. A null parameter map is replaced
     * by an empty one, and states not listed leave the name null.
     */
    private void sendStat(StateGuidanceEnum currentGuidanceState, HashMap<String, String> statParameters) {
        String state = null;
        if (statParameters == null) {
            statParameters = new HashMap<String, String>();
        }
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
        NavigationTracker.getInstance().logView(state, statParameters);
    }

    private void processSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // Snapshots are ignored entirely while a recomputation is running.
        if (!isRecomputing) {
            guidanceState = itiGuidanceSnapshot.getGuidanceState();
            LoggingFacade.getInstance().persistObject(itiGuidanceSnapshot);
            currentLocation = itiGuidanceSnapshot.getCurrentLocation();
            StateGuidanceEnum newState = itiGuidanceSnapshot.getStateGuidanceEnum();
            // On a state change, the arguments are rebuilt and the fragments switched. The
            // statistic is built while currentGuidanceState still holds the previous state, which
            // is why the assignment comes last.
            if (newState != currentGuidanceState) {
                initFragmentArgs(currentLocation);
                updateFragmentsWithNewState(itiGuidanceSnapshot.getStateGuidanceEnum());
                sendStat(itiGuidanceSnapshot.getStateGuidanceEnum(),
                        GuidanceStatUtils.getRecomputeParameters(travelRequestOption, itinerary,
                                currentGuidanceState, itiGuidanceSnapshot, TextToSpeechPlayer.isVocalActivated(this)));
                currentGuidanceState = newState;
            }
            // Each snapshot goes to the active listener. On the switch to OUT_OF_ROAD the listener
            // is left unchanged, so the triggering snapshot still reaches the previous fragment;
            // later snapshots are dropped while recomputing.
            updateActiveSnapshotListener(itiGuidanceSnapshot);
        }
    }

    private void updateFragmentsWithNewState(StateGuidanceEnum state) {
        // A null state leaves the display unchanged.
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
                // Sends the distance level for the arrival, then unbinds traffic events because
                // guidance has ended.
                DistanceTraveledLevelUtil.sendDistanceTraveledLevelAtArrived(this, communityUsername);
                currentFragment = finishedFragment;
                activeSnapshotListener = finishedFragment;
                disableMapButton();
                trafficEventConnector.doUnbindService(this);
                break;
            case OUT_OF_ROAD:
                // The distance is added to the total before recalculateItinerary resets it to
                // zero. The guidance state is cleared so that a later bind does not resume the
                // abandoned route.
                DistanceTraveledLevelUtil.addDistanceTraveled(this, (float) distanceTraveledInCurrentItinerary);
                isRecomputing = true;
                recalculateItinerary();
                guidanceState = null;
                currentFragment = outOfRoadFragment;
                disableMapButton();
                break;
            default:
                break;
            }
            // Out-of-road is shown as an overlay by making its container visible, and the previous
            // fragment stays in fragment_container. Every other state replaces the container
            // fragment and hides the overlay.
            if (state == StateGuidanceEnum.OUT_OF_ROAD) {
                findViewById(R.id.fragment_out_of_road).setVisibility(View.VISIBLE);
            } else {
                replaceCurrentFragment();
                findViewById(R.id.fragment_out_of_road).setVisibility(View.GONE);
            }
        }
    }

    private void addOutOfRoadFragment() {
        outOfRoadFragment = (OutOfRoadFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_out_of_road);
        if (outOfRoadFragment == null) {
            outOfRoadFragment = new OutOfRoadFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_out_of_road, outOfRoadFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Unbinds first so that no snapshots for the old route arrive while the travel fragment
     * computes a new itinerary from the same request option.
     */
    private void recalculateItinerary() {
        unbindFromGuidanceService();
        travelFragment = TravelFragment.initWithActivity(this, travelRequestOption, true);
        distanceTraveledInCurrentItinerary = 0;
    }

    /**
     * Binds without a guidance state bundle; this form is used after a recomputation finishes.
     */
    private void bindOnGuidanceService() {
        initMapMatcherServiceConnector();
        mapMatchingServiceConnector.doBindService(this, GuidanceService.class);
    }

    private void bindOnGuidanceService(GuidanceState guidanceState) {
        initMapMatcherServiceConnector();
        Bundle bundle = getMapMatcherBundle(guidanceState);
        mapMatchingServiceConnector.doBindService(this, bundle, GuidanceService.class);
    }

    /**
     * The connector is created once and then reused, but the activity registers on the bus at
     * every bind.
     */
    private void initMapMatcherServiceConnector() {
        if (mapMatchingServiceConnector == null) {
            mapMatchingServiceConnector = new MapMatchingServiceConnector();
        }
        BusProvider.getInstance().register(this);
    }

    private void unbindFromGuidanceService() {
        if (mapMatchingServiceConnector != null) {
            mapMatchingServiceConnector.doUnbindService(this);
        }
        // Unregistering an object that is not registered throws IllegalArgumentException. The
        // exception is swallowed so unbinding works even before any bind.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            // register not found
        }
    }

    private Bundle getMapMatcherBundle(GuidanceState guidanceState) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.garvetor.android.android.core.key_.guidance_state", guidanceState);
        return bundle;
    }

    private void updateActiveSnapshotListener(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        if (activeSnapshotListener != null) {
            activeSnapshotListener.updateWithSnapshot(itiGuidanceSnapshot);
        }
    }

    private void replaceCurrentFragment() {
        updateArgumentIfNeed();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Runs the replace immediately so that isAdded reflects it before the next snapshot calls
        // updateArgumentIfNeed.
        getSupportFragmentManager().executePendingTransactions();
    }

    private void updateArgumentIfNeed() {
        // A fragment that is not yet added receives the shared bundle. One that is already added
        // is cast to DataForMapListener and given the location and itinerary directly, so any
        // container fragment reused while attached must implement that interface.
        if (!currentFragment.isAdded()) {
            currentFragment.setArguments(args);
        } else {
            ((DataForMapListener) currentFragment).setCurrentLocation(currentLocation);
            ((DataForMapListener) currentFragment).setItinerary(itinerary);
        }
    }

    private void initFragmentArgs(Location location) {
        args.clear();
        args.putParcelable("com.garvetor.android.android.core.key_user_location", location);
    }

    public void switchMap(View mapButtonImage) {
        removeCommunityFragment();
        startedMapFragment.switchMap();
    }

    private void enableMapButton() {
        findViewById(R.id.icn_map_mode).setVisibility(View.VISIBLE);
    }

    private void disableMapButton() {
        findViewById(R.id.icn_map_mode).setVisibility(View.INVISIBLE);
    }

    /**
     * The three container fragments are created up front; the out-of-road fragment is handled
     * separately by addOutOfRoadFragment.
     */
    private void createFragments() {
        startingFragment = new StartingFragment();
        startedMapFragment = new StartedMapFragment();
        finishedFragment = new FinishedFragment();
    }

    private void showQuitDialog() {
        // Saves the distance level before the quit dialog opens, in case the user leaves.
        saveDistanceTraveledLevel();
        QuitNavigationDialogFragment quitNavigationDialogFragment = QuitNavigationDialogFragment
                .createDialog(communityUsername);
        quitNavigationDialogFragment.show(getSupportFragmentManager(), "QuitNavigationDialogFragment");
    }

    /**
     * During a recomputation, the travel callbacks only update the waiting text of the out-of-road
     * fragment.
     */
    @Override
    public void onItinerarySummaryFinish(GuidanceItinerary itinerary) {
        outOfRoadFragment.updateWaitingView(R.string.ui_computing_itinerary);
    }

    @Override
    public void onAccurateLocationProcessFinish(ErrorCode code, Location location) {
        if (code == ErrorCode.SUCCESS) {
            outOfRoadFragment.updateWaitingView(R.string.ui_computing_itinerary);
        }

    }

    @Override
    public void onItineraryError(ErrorCode code) {
        // NOCONECTIVITY shows the network wait message and CONECTIVITY shows the location wait
        // message. Every other code shows an error and schedules a retry.
        switch (code) {
        case NOCONECTIVITY:
            outOfRoadFragment.updateWaitingView(R.string.waiting_for_network);
            break;
        case CONECTIVITY:
            outOfRoadFragment.updateWaitingView(R.string.waiting_for_location);
            break;
        default:
            outOfRoadFragment.updateWaitingView(R.string.unable_to_draw_this_itinerary);
            authorizeRetrayReclacalculIn500ms();
            break;
        }

    }

    @Override
    public void onGuidanceError(ErrorCode code) {
        outOfRoadFragment.updateWaitingView(R.string.error_calculate_guidance);
        authorizeRetrayReclacalculIn500ms();
    }

    /**
     * After 500 ms, lets the travel fragment try the recomputation again on its next location, so
     * a failed computation is retried rather than abandoned.
     */
    private void authorizeRetrayReclacalculIn500ms() {
        mRetryrRecalculHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                travelFragment.authorizeRecalculOnNextLocation();
            }
        }, 500);
    }

    /**
     * Stores the new itinerary and makes its departure the start location for any later
     * recomputation. It then resets traffic polling and creates fresh starting and finished
     * fragments so they receive new arguments. Finally it clears isRecomputing and binds again, so
     * the next snapshot's state differs from OUT_OF_ROAD and switches the fragments.
     */
    @Override
    public void onGuidanceFinish(GuidanceItinerary inItinerary) {
        LoggingFacade.getInstance().persistObject(inItinerary);
        itinerary = inItinerary;
        travelRequestOption.setStartLocation(itinerary.getDeparture());
        trafficEventConnector.initTimerAndOption(travelRequestOption);
        GuidanceItinerary.setActualGuidanceItinerary(getApplicationContext(), inItinerary);
        isRecomputing = false;
        startingFragment = new StartingFragment();
        finishedFragment = new FinishedFragment();
        bindOnGuidanceService();
    }

    @Override
    public boolean handleMessage(Message message) {
        waitingViewLocationFailed.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onKeyDown(final int keycode, KeyEvent e) {
        boolean handled = true;
        switch (keycode) {
        case KeyEvent.KEYCODE_MENU:
            showMenu(null);
            break;
        default:
            handled = super.onKeyDown(keycode, e);
        }

        return handled;
    }

    @Override
    public void onTrafficEventInstructionReceived(List<PrioritizedInformationInstruction> instructions) {
        if (mapMatchingServiceConnector != null) {
            GuidanceService guidanceService = (GuidanceService) mapMatchingServiceConnector.getService();
            if (guidanceService != null) {
                guidanceService.updatePrioritizedInformations(instructions);
            }
        }
    }

    private void saveDistanceTraveledLevel() {
        // The level is not saved once guidance has finished; the arrival level is sent instead
        // when the FINISHED state is reached.
        if (currentGuidanceState != StateGuidanceEnum.FINISHED) {
            DistanceTraveledLevelUtil.saveDistanceTraveledLevel(this, distanceTraveledInCurrentItinerary,
                    itinerary.getDrivingDistance());
        }
    }

    private void manageVisibilityOfCommunityFragment(boolean show) {
        // Looks the fragment up by the stored tag and does nothing if no fragment carries that
        // tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagOfCommunityEventsFragmentHiddenByAction);
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (show) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Records the tag of the visible community fragment. It hides that fragment during an action
     * phase or a GPS error, and otherwise shows it again and clears the tag.
     */
    private void hideCommunityFragmentOnAction(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        Fragment fragment = getCommunityVisibleFragment();
        if (fragment != null) {
            tagOfCommunityEventsFragmentHiddenByAction = fragment.getTag();
            if (shouldHideCommunityFragment(itiGuidanceSnapshot)) {
                manageVisibilityOfCommunityFragment(false);
            } else if (tagOfCommunityEventsFragmentHiddenByAction != null) {
                manageVisibilityOfCommunityFragment(true);
                tagOfCommunityEventsFragmentHiddenByAction = null;
            }
        }
    }

    private boolean shouldHideCommunityFragment(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        return (itiGuidanceSnapshot.isActionPhase() || itiGuidanceSnapshot.getUserLocationState() == UserLocationState.GPS_ERROR);
    }

    @Override
    public void onEvent(DeclarationFragmentEvent event) {
        super.onEvent(event);
    }

    @Override
    public void onEvent(ConfirmationFragmentEvent event) {
        super.onEvent(event);
    }

}
