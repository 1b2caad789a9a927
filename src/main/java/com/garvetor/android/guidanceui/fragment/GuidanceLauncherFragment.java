/*
 * Hands off from itinerary loading to the guidance screen. startGuidance adds a viewless fragment
 * under the tag NAME, which on start binds to GuidanceService and listens on the event bus for
 * snapshots. The first snapshot whose user location state is SUCCESS unbinds the service and
 * starts GuidanceActivity with the travel options, location and guidance state. The fragment then
 * removes itself by its tag, and the isAlreadyLaunched flag keeps later snapshots from starting
 * the activity a second time.
 */
package com.garvetor.android.guidanceui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.service.GuidanceService;
import com.garvetor.android.guidanceui.activity.GuidanceActivity;
import com.garvetor.android.mapmatching.connector.MapMatchingServiceConnector;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.domain.UserLocationState;

/**
 * This Fragment automatically binds to GuidanceService and starts GuidanceActivity.<br/>
 * This Fragment will wait for a GuidanceSnapshot with a valid location, and will self destroy.
 */
public class GuidanceLauncherFragment extends Fragment {

    public static final String NAME = "GuidanceLauncherFragment";
    //MapMatchingServiceConnector to get UserLocation status
    private MapMatchingServiceConnector mapMatchingServiceConnector;
    /**
     * Read from the fragment arguments in onCreate and forwarded unchanged to GuidanceActivity
     * under the same key.
     */
    private TravelRequestOption travelRequestOption;
    //Flag to determine if Guidance has already been startup
    private boolean isAlreadyLaunched = false;

    /**
     * After a GuidanceItinerary has been loaded, call this method to start Guidance
     */
    public static GuidanceLauncherFragment startGuidance(FragmentActivity activity, GuidanceItinerary itinerary,
            TravelRequestOption travelRequestOption) {
        GuidanceLauncherFragment guidanceLauncherFragment = new GuidanceLauncherFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_TRAVEL_REQUEST_OPTION", travelRequestOption);

        guidanceLauncherFragment.setArguments(bundle);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added without a container, so the fragment has no view and exists only for its lifecycle
        // callbacks; the tag is what removeGuidanceLauncherFragment later looks up.
        fragmentTransaction.add(guidanceLauncherFragment, NAME);
        // Allowing state loss lets the launch go through even if the activity has already saved
        // its state.
        fragmentTransaction.commitAllowingStateLoss();

        return guidanceLauncherFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set in startGuidance; an instance created any other way has no
        // arguments here.
        travelRequestOption = getArguments().getParcelable("KEY_TRAVEL_REQUEST_OPTION");
    }

    @Override
    public void onStart() {
        super.onStart();
        mapMatchingServiceConnector = new MapMatchingServiceConnector();
        // The bus delivers snapshots to onEvent only between this registration and the unregister
        // in onStop.
        BusProvider.getInstance().register(this);
        mapMatchingServiceConnector.doBindService(getActivity(), GuidanceService.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping both unsubscribes and unbinds, so no snapshot reaches onEvent until onStart
        // binds again.
        BusProvider.getInstance().unregister(this);
        removeGuidanceMapMatcherConnectorFragment();
    }

    public void onEvent(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // wait for location of user to be ok, then start guidance activity
        if (itiGuidanceSnapshot.getUserLocationState() == UserLocationState.SUCCESS) {
            removeGuidanceMapMatcherConnectorFragment();
            if (!isAlreadyLaunched) {
                launchGuidance(itiGuidanceSnapshot);
                // Set after the launch so that only the first successful snapshot starts
                // GuidanceActivity, even if more arrive before the removal commits.
                isAlreadyLaunched = true;
            }
        }

    }

    /**
     * Stop binding to MapMatcherService
     */
    private void removeGuidanceMapMatcherConnectorFragment() {
        mapMatchingServiceConnector.doUnbindService(getActivity());
    }

    /**
     * Start GuidanceActivity
     */
    private void launchGuidance(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        Intent intent = new Intent(getActivity(), GuidanceActivity.class);
        intent.putExtra("KEY_TRAVEL_REQUEST_OPTION", travelRequestOption);
        intent.putExtra("com.garvetor.android.android.core.key_user_location",
                itiGuidanceSnapshot.getCurrentLocation());
        // The cast makes putExtra store the guidance state as a Parcelable.
        intent.putExtra("com.garvetor.android.android.core.key_.guidance_state",
                (Parcelable) itiGuidanceSnapshot.getStateGuidanceEnum());
        startActivity(intent);
        removeGuidanceLauncherFragment();
    }

    /**
     * Destroy this Fragment
     */
    private void removeGuidanceLauncherFragment() {
        // Skipped when the fragment has no activity or the activity is finishing, since then there
        // is no live fragment manager to commit to.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Fragment guidanceLauncherFragment = getActivity().getSupportFragmentManager().findFragmentByTag(NAME);
            if (guidanceLauncherFragment != null) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.remove(guidanceLauncherFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }
}
