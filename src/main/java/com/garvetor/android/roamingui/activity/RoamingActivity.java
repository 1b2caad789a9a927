/*
 * Activity hosting the roaming screen, driven by a RoamingLaunchState that decides which of two
 * fragments is shown. Initializing, waiting and starting states show the message fragment, and the
 * running state shows the roaming fragment. When a new launch state arrives on the bus, the old
 * state is stopped, the fragments are switched and the new state is started. Location events are
 * forwarded to the current state and kept as currentLocation. The launch state is saved under
 * "state", and it is started in onStart and stopped in onStop.
 */
package com.garvetor.android.roamingui.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.garvetor.android.catalogui.activity.CommunityActivity;
import com.garvetor.android.catalogui.broadcast.BroadcastIntentSender;
import com.garvetor.android.catalogui.event.ConfirmationFragmentEvent;
import com.garvetor.android.catalogui.event.DeclarationFragmentEvent;
import com.garvetor.android.catalogui.lifecycle.LoggingLifeCycle;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.mapmatching.domain.LocationWrapper;
import com.garvetor.android.mapmatching.logging.LoggingFacade;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.service.RoamingLoggingService;
import com.garvetor.android.roamingui.R;
import com.garvetor.android.roamingui.business.InitializingLaunchState;
import com.garvetor.android.roamingui.business.RoamingLaunchState;
import com.garvetor.android.roamingui.business.RunningLaunchState;
import com.garvetor.android.roamingui.business.StartingLaunchState;
import com.garvetor.android.roamingui.business.WaitingLaunchState;
import com.garvetor.android.roamingui.fragment.FragmentMessage;
import com.garvetor.android.roamingui.fragment.FragmentRoaming;
import com.garvetor.android.roamingui.lifecycle.GPSListenerLifeCycle;
import com.garvetor.android.roamingui.receiver.GpsStatus;

public class RoamingActivity extends CommunityActivity {

	/**
	 * Intent extra holding a Location that is replayed as a GPS location event on each start.
	 */
	public static final String KEY_USER_LOCATION = "user_location";

	private RoamingLaunchState state;

	private FragmentRoaming fragmentRoaming;
	private FragmentMessage fragmentMessage;

	/**
	 * Read from the launching intent only when there is no saved bundle, so after a recreation it
	 * stays null.
	 */
	private Location userLocationOnMap = null;

	@Override
	protected void onSetupLifeCycles() {
		super.onSetupLifeCycles();

		addLifeCycle(new GPSListenerLifeCycle());
		addLifeCycle(new LoggingLifeCycle(RoamingLoggingService.class));
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roaming);

		// Init fragments
		fragmentRoaming = (FragmentRoaming) getSupportFragmentManager().findFragmentById(R.id.fragment_roaming);
		fragmentMessage = (FragmentMessage) getSupportFragmentManager().findFragmentById(R.id.fragment_message);

		// The activity and message fragment are registered for the whole created lifetime and
		// unregistered in onDestroy. The roaming fragment is registered in onStart and
		// unregistered in onStop.
		BusProvider.getInstance().register(this);
		BusProvider.getInstance().register(fragmentMessage);

		if (savedInstanceState != null) {
			restoreLastState(savedInstanceState);
		} else {
			userLocationOnMap = (Location) getIntent().getParcelableExtra(KEY_USER_LOCATION);
		}

		// Init state
		if (state == null) {
			state = new InitializingLaunchState(true);
		}

		// Switch fragment state
		switchFragmentForCurrentState();
		TextToSpeechPlayer.getInstance(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by restoreLastState under the same key, so RoamingLaunchState must be
		// Parcelable.
		outState.putParcelable("state", state);
	}

	@Override
	protected void restoreLastState(Bundle outState) {
		super.restoreLastState(outState);
		state = (RoamingLaunchState) outState.getParcelable("state");
	}

	@Override
	protected void onStart() {
		super.onStart();

		BusProvider.getInstance().register(this);
		BusProvider.getInstance().register(fragmentRoaming);

		state.start(this);

		BusProvider.getInstance().register(fragmentRoaming);

		// Pushes the intent location through the same handler as bus locations, so the started
		// state receives it.
		if (userLocationOnMap != null) {
			onEvent(new LocationWrapper(userLocationOnMap, LocationProvider.Name.GPS));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		BusProvider.getInstance().unregister(this);
		BusProvider.getInstance().unregister(fragmentRoaming);

		// Pairs with state.start in onStart, so a state runs only while the activity is started.
		state.stop(this);

		BusProvider.getInstance().unregister(fragmentRoaming);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregister this activity and the message fragment from the BusProvider
		BusProvider.getInstance().unregister(this);
		BusProvider.getInstance().unregister(fragmentMessage);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				showMenu(null);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ===== Bus Management ==============================================================================================
	public void onEvent(final RoamingLaunchState baseStartingState) {
		// The old state is stopped before being replaced, then the fragments are switched and the
		// new state is started. For example, a switch to a RunningLaunchState hides the message
		// fragment and shows the roaming fragment.
		state.stop(this);
		state = baseStartingState;
		switchFragmentForCurrentState();
		state.start(this);
	}

	public void onEvent(final GpsStatus gpsStatus) {
		// Only the disable event shows the dialog. Other statuses are ignored.
		if (gpsStatus == GpsStatus.GPS_DISABLE_EVENT) {
			GeolocationUtils.showErrorGpsDisabledDialog(this, -1);
		}
	}

	public void onEvent(final RoamingSnapshot roamingSnapshot) {
		updateCommunityPreference(roamingSnapshot);
	}

	// Switch to fragment for current step of the activity
	private void switchFragmentForCurrentState() {

		// Uses independent checks. A state matching none of these four types leaves the fragments
		// as they are.
		if (state instanceof InitializingLaunchState) {
			switchFragment(fragmentRoaming, fragmentMessage);

			// The initializing state also registers the roaming fragment on the bus here, in
			// addition to the registration in onStart.
			BusProvider.getInstance().register(fragmentRoaming);
		}

		if (state instanceof WaitingLaunchState) {
			switchFragment(fragmentRoaming, fragmentMessage);
		}

		if (state instanceof StartingLaunchState) {
			switchFragment(fragmentRoaming, fragmentMessage);
		}

		if (state instanceof RunningLaunchState) {
			switchFragment(fragmentMessage, fragmentRoaming);
		}
	}

	// Hide one fragment and show the other
	private void switchFragment(Fragment fragmentToHide, Fragment fragmentToShow) {
		final FragmentTransaction fragmentTransaction =  getSupportFragmentManager().beginTransaction();
		fragmentTransaction.hide(fragmentToHide);
		fragmentTransaction.show(fragmentToShow);
		// Allows the switch even after the instance state has been saved, for example when a bus
		// event arrives late. A lost hide or show is redone by switchFragmentForCurrentState in
		// onCreate.
		fragmentTransaction.commitAllowingStateLoss();
	}

    public void showMenu(View v) {
        BroadcastIntentSender.sendActionMenuClicked(this, false);
    }

    public void switchMap(View v) {
        // Leaves roaming: removes the community fragment, clears the logging session, sends a
        // "roaming.stop" stat with the last location, then finishes.
        removeCommunityFragment();
        
        LoggingFacade.getInstance().clearSession();
        NavigationTracker.sendRoamingStat("roaming.stop", currentLocation, communityUsername);
        finish();
    }

    public void startNavigation(View v) {
        BroadcastIntentSender.sendActionStartNavigation(this);
    }

	public void onEvent(final LocationWrapper locationWrapper) {
		if (state != null) {
			// currentLocation is updated only after forwarding, so during onLocationReceived it
			// still holds the previous fix.
			state.onLocationReceived(locationWrapper.getLocation());
		}

		currentLocation = locationWrapper.getLocation();
	}

	@Override
	public void onBackPressed() {
		LoggingFacade.getInstance().clearSession();

		// Sends the same stop stat as switchMap before the default back handling closes the
		// activity.
		NavigationTracker.sendRoamingStat("roaming.stop", currentLocation, communityUsername);
		super.onBackPressed();
	}

	/**
	 * Redeclared only to delegate to the CommunityActivity handler.
	 */
	@Override
	public void onEvent(final DeclarationFragmentEvent event) {
		super.onEvent(event);
	}

	@Override
	public void onEvent(ConfirmationFragmentEvent event) {
		super.onEvent(event);
	}
}
