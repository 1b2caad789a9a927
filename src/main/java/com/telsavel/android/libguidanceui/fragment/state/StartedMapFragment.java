/*
 * Hosts two child fragments, the symbolic StartedFragment and the ItineraryMapFragment, keeping
 * one shown and the other hidden and swapping them when the map mode button is toggled. Each
 * snapshot updates the stored location, goes to whichever child is showing, and plays a beep when
 * the guidance phase changes or an action phase brings a different manoeuvre. onSaveState and
 * onRestoreInstanceState pass the bundle to both children and record which child was showing.
 * Restoring must run before onCreateView so that addFragments shows the right child.
 */
package com.telsavel.android.libguidanceui.fragment.state;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telsavel.android.libguidanceui.R;
import com.telsavel.android.libguidanceui.fragment.BaseFragment;
import com.telsavel.android.libguidanceui.fragment.ItineraryMapFragment;
import com.telsavel.android.libguidanceui.listener.DataForMapListener;
import com.telsavel.android.libguidanceui.listener.SnapshotListener;
import com.telsavel.android.libguidanceui.utils.SoundBipPlayer;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.garvetor.android.utils.MLog;
import com.telsavel.libguidancecore.android.util.StatUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class StartedMapFragment extends BaseFragment implements SnapshotListener, DataForMapListener {

	/**
	 * Created once per instance and reused across view recreations, so saving state and visibility
	 * checks can always reach it.
	 */
	private final ItineraryMapFragment itineraryMapFragment = new ItineraryMapFragment();
	private StartedFragment startedFragment = new StartedFragment();

	/**
	 * Last snapshot handled. It serves as the previous state for the sound comparison, is replayed
	 * into startedFragment when the map is hidden, and is written to the saved bundle.
	 */
	private ItiGuidanceSnapshot currentItiGuidanceSnapshot;

	private Location currentLocation; 

	private APIItinerary itinerary;

	private final Bundle args = new Bundle();

	private static final String IS_MAP_LAST_SHOWN_FRAGMENT = "isMapLastShownFragment";

	private static final String CURRENT_ITI_GUIDANCE_SNAPSHOT = "currentItiGuidanceSnapshot";

	/**
	 * Set in onStop and cleared in onStart. While it is true, areFragmentsAdded returns false and
	 * snapshots are not forwarded.
	 */
	private boolean isStoped = false;

	/**
	 * Read only by addFragments to choose which child starts hidden. Only onRestoreInstanceState
	 * sets it.
	 */
	private  boolean isMapLastShownFragment = false;


	/**
	 * Resolved once when the class loads. It stays null if the lookup fails, and onDetach then
	 * skips clearing the child manager.
	 */
	private static final Field sChildFragmentManagerField;
	static {
		Field f = null;
		try {
			f = Fragment.class.getDeclaredField("mChildFragmentManager");
			f.setAccessible(true);
		} catch (NoSuchFieldException e) {
			MLog.e("FIX", "Error getting mChildFragmentManager field", e);
		}
		sChildFragmentManagerField = f;
	}

	public StartedMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.map_fragment_started, container, false);
		this.itinerary = GuidanceItinerary.getActualGuidanceItinerary();

		// getArguments() is null when no arguments were set, so the arguments must be supplied
		// before this fragment is added.
		this.currentLocation = (Location) getArguments().getParcelable("com.telsavel.libguidancecore.android.core.key_user_location");
		SoundBipPlayer.reset();
		// Must run before addFragments, which hands this same args bundle to both children.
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

		outState.putBoolean(IS_MAP_LAST_SHOWN_FRAGMENT, isMapDisplayed());
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		startedFragment.onRestoreState(savedInstanceState);
		itineraryMapFragment.onRestoreState(savedInstanceState);
		currentItiGuidanceSnapshot = (ItiGuidanceSnapshot) savedInstanceState.getParcelable(CURRENT_ITI_GUIDANCE_SNAPSHOT);
		isMapLastShownFragment = savedInstanceState.getBoolean(IS_MAP_LAST_SHOWN_FRAGMENT);
	}

	@Override
	public void onStop() {
		super.onStop();
		isStoped = true;
	}

	private void addFragments() {

		// Both children share one Bundle instance that holds only the user location.
		itineraryMapFragment.setArguments(args);
		startedFragment.setArguments(args);

		final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

		// replace swaps out any child already in each container, so recreating the view does not
		// stack duplicate children.
		fragmentTransaction.replace(R.id.fragment_started, startedFragment);
		fragmentTransaction.replace(R.id.fragment_map, itineraryMapFragment);

		// For example, if the restored flag is true, startedFragment is hidden and the button
		// shows guidance mode. With no restore, the map starts hidden.
		if ( ! isMapLastShownFragment ) {
			fragmentTransaction.hide(itineraryMapFragment);
			updateButtonModeCarte();
		} else {
			fragmentTransaction.hide(startedFragment);
			updateButtonModeGuidance();
		}

		// commit is asynchronous, so the children are not yet added on return, and
		// areFragmentsAdded stays false until the transaction runs.
		fragmentTransaction.commit();
	}

	private void initFragmentArgs() {
		args.clear();
		args.putParcelable("com.telsavel.libguidancecore.android.core.key_user_location", currentLocation);
	}


	/**
	 * Returns true when the map has just been shown. Returns false when the symbolic view has just
	 * been shown, or when nothing happened because this fragment is not added. Each switch logs
	 * the view name with the current itinerary's parameters.
	 */
	public boolean switchMap() {
		if ( isAdded() ) {
			if(isMapDisplayed()) {
				hideMap();
				updateButtonModeCarte();
				final HashMap<String, String> itiParameters = StatUtils.getInstance().getItiParameters(GuidanceItinerary.getActualGuidanceItinerary());
				StatUtils.getInstance().logView("guidance.symbolic", itiParameters);
				return false;
			} else {
				showMap();
				final HashMap<String, String> itiParameters = StatUtils.getInstance().getItiParameters(GuidanceItinerary.getActualGuidanceItinerary());
				StatUtils.getInstance().logView("guidance.map", itiParameters);

				updateButtonModeGuidance();
				return true;
			}
		}
		return false;
	}

	public void hideMap() {

		final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.show(startedFragment);
		fragmentTransaction.hide(itineraryMapFragment);
		// Replays the last snapshot so the symbolic view is current as soon as it is shown. This
		// is skipped before any snapshot has arrived.
		if ( currentItiGuidanceSnapshot != null ) {
			startedFragment.updateWithSnapshot(currentItiGuidanceSnapshot);
		}

		fragmentTransaction.commit();
	}

	public void showMap() {

		final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.show(itineraryMapFragment);
		fragmentTransaction.hide(startedFragment);
		// currentLocation is still the location from the arguments if no snapshot or
		// setCurrentLocation call has come in yet.
		itineraryMapFragment.updateMapWithLocation(currentLocation);
		fragmentTransaction.commit();

	}

	public boolean isMapDisplayed() {
		// Fragment.isVisible is true only while the fragment is added, not hidden and its view is
		// attached and visible.
		return itineraryMapFragment != null && itineraryMapFragment.isVisible();
	}

	private void updateButtonModeCarte() {
		// The mode control may be an ImageView or a Button depending on the activity's layout, and
		// matching code updates either one. If the view is missing, neither instanceof check
		// matches and nothing changes. getActivity() must be non-null here.
		View view = getActivity().findViewById(R.id.icn_map_mode);

		if ( view instanceof ImageView ) {
			final ImageView mapButtonImageView = (ImageView) view;
			mapButtonImageView.setImageResource(R.drawable.ic_mode_carte_selector);
		}

		if ( view instanceof Button ) {
			final Button mapButtonImageView = (Button) view;
			mapButtonImageView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_mode_carte_selector), null, null);
			mapButtonImageView.setText(R.string.guidage_mode_carte_label);
		}
	}

	private void updateButtonModeGuidance() {
		View view = getActivity().findViewById(R.id.icn_map_mode);

		if ( view instanceof ImageView ) {
			final ImageView mapButtonImageView = (ImageView) view;
			mapButtonImageView.setImageResource(R.drawable.ic_mode_guiding_selector);
		}

		if ( view instanceof Button ) {
			final Button mapButtonImageView = (Button) view;
			mapButtonImageView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_mode_guiding_selector), null, null);
			mapButtonImageView.setText(R.string.guidage_mode_guidage_label);

		}
	}

	@Override
	public void updateWithSnapshot(ItiGuidanceSnapshot itiGuidanceSnapshot) {

		// Stored even when the children are not ready, so a later showMap uses the latest
		// position.
		this.currentLocation = itiGuidanceSnapshot.getCurrentLocation();

		if ( areFragmentsAdded() ) {

			if ( isMapDisplayed() ) {
				itineraryMapFragment.updateMapWithLocation(currentLocation);
			} else if ( startedFragment != null ) {
				startedFragment.updateWithSnapshot(itiGuidanceSnapshot);
			}

			// Runs before currentItiGuidanceSnapshot is replaced, so it compares against the
			// previously handled snapshot.
			this.playSoundComparedToPreviousState(itiGuidanceSnapshot, currentItiGuidanceSnapshot);

			currentItiGuidanceSnapshot = itiGuidanceSnapshot;

		}
	}

	private void playSound(ItiGuidanceSnapshot itiGuidanceSnapshot) {
		// Only action and vigilance phases produce a sound; any other phase is silent.
		if(itiGuidanceSnapshot.isActionPhase()) {
			SoundBipPlayer.getInstance(getActivity()).playActionAnnonunce();
		} else if(itiGuidanceSnapshot.isVigilancePhase()) {
			SoundBipPlayer.getInstance(getActivity()).playVigilanceAnnounce();
		}

	}

	/**
	 * Example: if the previous snapshot was in vigilance and the latest is in action, the phases
	 * differ, so the flag is set to true and the action announce plays. If both are action phases
	 * with different manoeuvres, the announce plays and the flag is set to true. Otherwise the
	 * flag is set to false and nothing plays.
	 */
	private void playSoundComparedToPreviousState(ItiGuidanceSnapshot latest, ItiGuidanceSnapshot previous) {
		if (!latest.isSamePhase(previous)) {
			SoundBipPlayer.getInstance(getActivity()).setPlayingPhaseSound(true);
			playSound(latest);
		}
		else {
			if (latest.isActionPhaseWithDifferentManoeuvres(previous) ){
				playSound(latest);
				SoundBipPlayer.getInstance(getActivity()).setPlayingPhaseSound(true);
			}else{
				SoundBipPlayer.getInstance(getActivity()).setPlayingPhaseSound(false);
			}
		}
	}

	@Override
	public void setItinerary(GuidanceItinerary itinerary) {
		this.itinerary = itinerary;
		itineraryMapFragment.setItinerary(itinerary);
		itineraryMapFragment.updateItinerary(itinerary);
	}

	@Override
	public void setCurrentLocation(Location location) {
		this.currentLocation = location;
		itineraryMapFragment.setCurrentLocation(location);
	}

	public boolean areFragmentsAdded() {
		// Also false between onStop and the next onStart, and until the commit from addFragments
		// has run.
		return getActivity() != null && startedFragment != null && itineraryMapFragment != null && startedFragment.isAdded() && itineraryMapFragment.isAdded() && !isStoped;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		MLog.e("FIX", "onDetach");

		// Drop the child fragment manager so it is not reused after the fragment is detached
		if (sChildFragmentManagerField != null) {
			try {
				sChildFragmentManagerField.set(this, null);
			} catch (Exception e) {
				MLog.e("FIX", "Error setting mChildFragmentManager field", e);
			}
		}
	}
}
