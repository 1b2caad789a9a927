/*
 * Hosts two child fragments in one screen, a step-by-step guidance view and an itinerary map, and
 * shows only one of them at a time. Incoming snapshots, locations and itineraries are stored here
 * and forwarded only to the child that is visible, so hideMap replays the last stored snapshot
 * into the guidance view. onCreateView loads the itinerary and location, builds the sound player
 * and commits both children with a shared argument Bundle. switchMap toggles the visible child,
 * swaps the mode button's icon and label and logs a tracking view. onSaveState and
 * onRestoreInstanceState pass state through to both children and keep the last snapshot and the
 * visible child.
 */
package com.garvetor.android.guidanceui.fragment.state;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garvetor.android.catalogui.util.BipPlayer;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.catalogui.util.TextToSpeechPlayer;
import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.fragment.BaseFragment;
import com.garvetor.android.guidanceui.fragment.ItineraryMapFragment;
import com.garvetor.android.guidanceui.listener.DataForMapListener;
import com.garvetor.android.guidanceui.listener.SnapshotListener;
import com.garvetor.android.guidanceui.utils.GuidanceStatUtils;
import com.garvetor.android.guidanceui.utils.ItiGuidanceSnapshotSoundPlayer;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.libvmapiclient.business.APIItinerary;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Holds the started and map child fragments: this fragment stores the shared
 * states and sends each snapshot to the appropriate fragment
 */
public class StartedMapFragment extends BaseFragment implements SnapshotListener, DataForMapListener {

    private static final String CURRENT_ITI_GUIDANCE_SNAPSHOT = "currentItiGuidanceSnapshot";
    /**
     * Created once with the host and never reassigned, so its saved state and listeners stay with
     * this host for its whole life.
     */
    private final ItineraryMapFragment itineraryMapFragment = new ItineraryMapFragment();
    /**
     * One Bundle handed to both children as their arguments, so both read the same starting
     * location.
     */
    private final Bundle args = new Bundle();
    private StartedFragment startedFragment = new StartedFragment();
    private Location currentLocation;
    /**
     * Last snapshot accepted while both children were attached; the sound player compares each new
     * snapshot to it, and hideMap replays it.
     */
    private ItiGuidanceSnapshot currentItiGuidanceSnapshot;
    private ItiGuidanceSnapshotSoundPlayer soundPlayer;
    private APIItinerary itinerary;
    private String communityUsername;
    private static final String IS_MAP_LAST_SHOWN_FRAGMENT = "isMapLastShownFragment";
    /**
     * True from onStop until the next onStart; while true, updateWithSnapshot drops incoming
     * snapshots.
     */
    private boolean isStoped = false;
    /**
     * Decides which child addFragments leaves visible; false by default, so the guidance view is
     * shown first.
     */
    private boolean isMapLastShownFragment = false;

    private static final Field sChildFragmentManagerField;
    static {
        // Looked up once per class load; if the support Fragment class has no such field, it stays
        // null and onDetach skips the reset.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            MLog.e("FIX",
                "Error getting mChildFragmentManager field", e);
        }
        sChildFragmentManagerField = f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.map_fragment_started, container, false);

        // The itinerary is read from the app context, not from the fragment arguments.
        itinerary = GuidanceItinerary.getActualGuidanceItinerary(getActivity().getApplicationContext());
        currentLocation = (Location) getArguments().getParcelable("com.garvetor.android.android.core.key_user_location");
        // Reset before getInstance so the sound player is built on a fresh bip player.
        BipPlayer.reset();
        soundPlayer = new ItiGuidanceSnapshotSoundPlayer(TextToSpeechPlayer.getInstance(getActivity()),
            BipPlayer.getInstance(getActivity()));
        // Arguments must be filled before addFragments, which hands this Bundle to both children.
        initFragmentArgs();
        addFragments();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStoped = false;
    }

    public void onSaveState(Bundle outState) {
        startedFragment.onSaveState(outState);
        itineraryMapFragment.onSaveState(outState);

        outState.putParcelable(CURRENT_ITI_GUIDANCE_SNAPSHOT, currentItiGuidanceSnapshot);
        // Saves whether the map is visible now, not the restored flag, so the last child shown
        // survives the next rebuild.
        outState.putBoolean(IS_MAP_LAST_SHOWN_FRAGMENT, isMapDisplayed());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        startedFragment.onRestoreState(savedInstanceState);
        itineraryMapFragment.onRestoreState(savedInstanceState);

        currentItiGuidanceSnapshot = savedInstanceState.getParcelable(CURRENT_ITI_GUIDANCE_SNAPSHOT);
        // addFragments reads this flag, so it only picks the first child shown if this runs before
        // onCreateView.
        isMapLastShownFragment = savedInstanceState.getBoolean(IS_MAP_LAST_SHOWN_FRAGMENT);
    }

    @Override
    public void onStop() {
        super.onStop();
        isStoped = true;
    }

    private void addFragments() {
        itineraryMapFragment.setArguments(args);
        startedFragment.setArguments(args);

        // Both children are placed in one transaction, so they appear together with one already
        // hidden.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_started, startedFragment);
        fragmentTransaction.replace(R.id.fragment_map, itineraryMapFragment);

        // Hiding the map leaves the guidance view visible, and the button then offers map mode;
        // the else branch is the reverse.
        if (!isMapLastShownFragment) {
            fragmentTransaction.hide(itineraryMapFragment);
            updateButtonModeCarte();
        } else {
            fragmentTransaction.hide(startedFragment);
            updateButtonModeGuidance();
        }

        fragmentTransaction.commit();
    }

    private void initFragmentArgs() {
        // Cleared first so only the current location key is passed, whatever a previous call left
        // in the Bundle.
        args.clear();
        args.putParcelable("com.garvetor.android.android.core.key_user_location", currentLocation);
    }

    /**
     * Change map displaying mode
     *
     * @return true if the map is now displayed
     */
    public boolean switchMap() {
        // Stays false when the host is detached, or when the map was visible and is now hidden;
        // true only after showMap runs.
        boolean mapDisplayed = false;
        if (isAdded()) {
            TravelRequestOption travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(getActivity());
            HashMap<String, String> itiParameters = GuidanceStatUtils.getItiParameters(travelRequestOption,
                GuidanceItinerary.getActualGuidanceItinerary(getActivity().getApplicationContext()),
                communityUsername);

            // Each branch logs a different view name with the same itinerary parameters, built
            // from the saved travel option, the stored itinerary and the last community username.
            if (isMapDisplayed()) {
                hideMap();
                updateButtonModeCarte();
                NavigationTracker.getInstance().logView("guidance.symbolic", itiParameters);
            } else {
                showMap();
                mapDisplayed = true;
                NavigationTracker.getInstance().logView("guidance.map", itiParameters);
                updateButtonModeGuidance();
            }
        }
        return mapDisplayed;
    }

    public void hideMap() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.show(startedFragment);
        fragmentTransaction.hide(itineraryMapFragment);
        // While the map was visible, snapshots went only to the map, so the guidance view gets the
        // latest one before it is shown again.
        if (currentItiGuidanceSnapshot != null) {
            startedFragment.updateWithSnapshot(currentItiGuidanceSnapshot);
        }
        fragmentTransaction.commit();

    }

    public void showMap() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.show(itineraryMapFragment);
        fragmentTransaction.hide(startedFragment);
        // Called with null as the second argument; the map is redrawn at the last stored location
        // as it becomes visible.
        itineraryMapFragment.updateMapWithLocation(currentLocation, null);
        fragmentTransaction.commit();
    }

    public boolean isMapDisplayed() {
        // Fragment.isVisible is false while the map child is hidden or not yet added, so this also
        // reads false before the first commit.
        return (itineraryMapFragment != null && itineraryMapFragment.isVisible());
    }

    /** Sets the button to map mode */
    private void updateButtonModeCarte() {
        View view = getActivity().findViewById(R.id.icn_map_mode);
        // Button does not extend ImageView, so at most one branch runs; any other view, or no view
        // at all, leaves the screen unchanged.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.ic_mode_carte_selector);
        }
        if (view instanceof Button) {
            Button mapButtonImageView = (Button) view;
            mapButtonImageView.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.ic_mode_carte_selector), null, null);
            mapButtonImageView.setText(R.string.guidage_mode_carte_label);
        }
    }

    /** Sets the button to "instruction" mode */
    private void updateButtonModeGuidance() {
        View view = getActivity().findViewById(R.id.icn_map_mode);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageResource(R.drawable.ic_mode_guiding_selector);
        }
        if (view instanceof Button) {
            Button mapButtonImageView = (Button) view;
            mapButtonImageView.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.ic_mode_guiding_selector), null, null);
            mapButtonImageView.setText(R.string.guidage_mode_guidage_label);
        }

    }

    @Override
    public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {
        // Location and username are stored even when the snapshot is then dropped, so a later
        // showMap or switchMap still uses them.
        currentLocation = itiGuidanceSnapshot.getCurrentLocation();
        communityUsername = itiGuidanceSnapshot.communityUsername;
        // Snapshots that arrive while the host is stopped or its children are not yet attached are
        // neither shown, played nor stored.
        if (areFragmentsAdded()) {
            if (isMapDisplayed()) {
                itineraryMapFragment.updateMapWithLocation(currentLocation, null);
            } else if (startedFragment != null) {
                startedFragment.updateWithSnapshot(itiGuidanceSnapshot);
            }
            // Runs before the stored snapshot is replaced, so the player compares the new snapshot
            // with the previous one.
            soundPlayer.playSnapshotSoundIfDifferent(itiGuidanceSnapshot, currentItiGuidanceSnapshot);
            currentItiGuidanceSnapshot = itiGuidanceSnapshot;
        }
    }

    @Override
    public void setItinerary(GuidanceItinerary itinerary) {
        this.itinerary = itinerary;
        // The itinerary is passed to the map child twice, first set and then applied; the guidance
        // view does not receive it.
        itineraryMapFragment.setItinerary(itinerary);
        itineraryMapFragment.updateItinerary(itinerary);
    }

    @Override
    public void setCurrentLocation(Location location) {
        this.currentLocation = location;
        // Only the map child receives the new location; the guidance view is updated through
        // snapshots instead.
        itineraryMapFragment.setCurrentLocation(location);

    }

    public boolean areFragmentsAdded() {
        // Requires an activity, both children added, and the host not between onStop and onStart;
        // updateWithSnapshot uses this as its gate.
        return getActivity() != null
                && startedFragment != null
                && itineraryMapFragment != null
                && startedFragment.isAdded()
                && itineraryMapFragment.isAdded()
                && !isStoped;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        MLog.e("FIX", "onDetach");
        // Set mChildFragmentManager field to null in this object superclass (Fragment)
        if (sChildFragmentManagerField != null) {
            try {
                // Reflectively clears the superclass's private child fragment manager on this
                // instance; any failure is logged and ignored.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                MLog.e("FIX", "Error setting mChildFragmentManager field", e);
            }
        }
    }
}
