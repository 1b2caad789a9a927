/*
 * startGuidance publishes the itinerary through the static GuidanceItinerary holder, puts the
 * travel option in the arguments, and adds this fragment without a view under tag NAME. onCreate
 * reads both values back, and onStart binds the map matcher service with this fragment as its
 * snapshot listener. The first snapshot with a SUCCESS location unbinds the service, starts
 * GuidanceActivity with the option, location and guidance state, then removes the fragment. onStop
 * also unbinds.
 */
package com.telsavel.android.libguidanceui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telsavel.android.libguidanceui.activity.GuidanceActivity;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.garvetor.android.michelinlocation.domain.UserLocationState;
import com.telsavel.libguidancecore.android.fragment.MapMatcherServiceConnector;
import com.telsavel.libguidancecore.android.listener.GuidanceSnapshotListener;

/**
 * Fragment sans vue qui démarre l'écran de guidage dès que la position de
 * l'utilisateur est obtenue, puis se retire lui-même.
 */
public class GuidanceLauncherFragment extends Fragment implements
        GuidanceSnapshotListener {

    public final static String NAME = "GuidanceLauncherFragment";

    private MapMatcherServiceConnector mapmatcherConnector;
    /**
     * Keeps a later SUCCESS snapshot from starting a second activity; it is not saved in the
     * Bundle, so it resets when the fragment is recreated.
     */
    private boolean isAlreadyLaunched = false;
    private GuidanceItinerary itinerary;
    private TravelRequestOption travelRequestOption;
  

    public GuidanceLauncherFragment(){
	// needed for rotation
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Needs arguments set the way startGuidance sets them; without them getArguments returns null
	// and this line throws.
	travelRequestOption = (TravelRequestOption) getArguments().getParcelable("KEY_TRAVEL_REQUEST_OPTION");
	// The itinerary comes from the static holder, not from the arguments.
	itinerary = GuidanceItinerary.getActualGuidanceItinerary();
    }

    @Override
    public void onStart() {
	super.onStart();
	// A new connector is made on each start; onStop unbinds it, so each bind is paired with an
	// unbind.
	mapmatcherConnector = new MapMatcherServiceConnector(getActivity());
	mapmatcherConnector.doBindServiceAndAddGuidanceSnapshotListener(this, itinerary);
    }
 
    @Override
    public void onStop() {
	super.onStop();
	removeGuidanceMapMatcherConnectorFragment();
    }
 
    @Override
    public void onGuidanceSnapshotReceived(
	    ItiGuidanceSnapshot itiGuidanceSnapshot) {
	// Any other location state is ignored, and the fragment keeps listening.
	if (itiGuidanceSnapshot.getUserLocationState() == UserLocationState.SUCCESS) {
	    removeGuidanceMapMatcherConnectorFragment();
	    if (!isAlreadyLaunched) {
		launchGuidance(itiGuidanceSnapshot);
		isAlreadyLaunched = true;
	    }
	}
    }

    private void removeGuidanceMapMatcherConnectorFragment() {
	mapmatcherConnector.doUnbindServiceAndGuidanceSnapshotListener();
    }

    private void launchGuidance(ItiGuidanceSnapshot itiGuidanceSnapshot) {
	final Intent intent = new Intent(getActivity(), GuidanceActivity.class);
	// Publishes the itinerary read in onCreate again so the launched activity finds it in the
	// static holder.
	GuidanceItinerary.setActualGuidanceItinerary(itinerary);
	intent.putExtra("KEY_TRAVEL_REQUEST_OPTION", travelRequestOption);
	intent.putExtra("com.telsavel.libguidancecore.android.core.key_user_location",
	    itiGuidanceSnapshot.getCurrentLocation());
	// The cast throws ClassCastException if the state value is not Parcelable.
	intent.putExtra("com.telsavel.libguidancecore.android.core.key_.guidance_state",
	    (Parcelable) itiGuidanceSnapshot.getStateGuidanceEnum());
	startActivity(intent);
	removeGuidanceLauncherFragment();
    }

 

    public static GuidanceLauncherFragment startGuidance(FragmentActivity activity, GuidanceItinerary itinerary, TravelRequestOption travelRequestOption) {

    	   GuidanceLauncherFragment guidanceLauncherFragment =  new GuidanceLauncherFragment();
	GuidanceItinerary.setActualGuidanceItinerary(itinerary);
	Bundle args = new Bundle();
	args.putParcelable("KEY_TRAVEL_REQUEST_OPTION", travelRequestOption);
	guidanceLauncherFragment.setArguments(args);
	
	FragmentManager fragmentManager = activity.getSupportFragmentManager();
	FragmentTransaction ft = fragmentManager.beginTransaction();
	// Added with no container, so the fragment has no view; the tag is how
	// removeGuidanceLauncherFragment finds it later.
	ft.add(guidanceLauncherFragment, NAME);
	// Allows the call after the activity has saved its state, at the cost of losing the add if
	// that state is restored.
	ft.commitAllowingStateLoss();
	return guidanceLauncherFragment;
    }

    private void removeGuidanceLauncherFragment() {
        
        if (getActivity() != null && !getActivity().isFinishing()) {
            Fragment guidanceLauncherFragment = getActivity()
                    .getSupportFragmentManager().findFragmentByTag(NAME);
            if (guidanceLauncherFragment != null) {
                FragmentTransaction ft = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                ft.remove(guidanceLauncherFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }
   
}
