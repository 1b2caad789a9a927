/*
 * A headless fragment that waits for a usable location fix, then binds the downloader service to
 * fetch an itinerary and guidance from that start point, passing each result or error to the host
 * activity through TravelListener. onCreate binds the location service and starts a two-minute
 * timeout. The first acceptable fix cancels the timeout and starts the download; if the timeout
 * fires first, an error is reported instead. After an itinerary or guidance error a connectivity
 * receiver is registered, and when the network returns it arms a recalculation, so the next
 * acceptable fix reissues the itinerary request on the existing connector. Guidance completion
 * unbinds the service and removes the fragment, and onDestroy releases the timeout, the receiver
 * and both bindings.
 */
package com.garvetor.android.guidancecore.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidancecore.listener.ItiGuidanceFinishListener;
import com.garvetor.android.guidancecore.listener.TravelListener;
import com.garvetor.android.mapmatching.utils.NetworkUtils;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;

public class TravelFragment extends Fragment implements LocationChangedListener, Handler.Callback, ItiGuidanceFinishListener {

    public static final String KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";
    /**
     * Accuracy in metres must be strictly below this for isLocationAccurate to pass, so a fix of
     * exactly 100 is rejected.
     */
    private static final float MAX_ACCURACY = 100;
    /**
     * Tag used when adding the fragment and when removeTravelFragment looks it up.
     */
    public static String NAME = "WAITING_FRAGMENT";
    /**
     * Delay before handleMessage reports a location failure: 120000 ms is two minutes.
     */
    private static final long TIME_OUT_MS = 120000;
    /**
     * Gate checked in onLocationReceived: true until the first acceptable fix, and set again by
     * authorizeRecalculOnNextLocation.
     */
    private boolean isWaitingFirstLocation;
    private MichelinLocationServiceConnector locationServiceConnector;
    private Handler locationRequestTimeOutHandler;
    private Location startLocation;
    private TravelListener travelListener;
    private final NetworkReceiver connectivityChangeReceiver = new NetworkReceiver();
    private TravelDownloaderServiceConnector travelDownloaderServiceConnector;
    /**
     * When true, the next acceptable fix reloads the itinerary on the existing connector instead
     * of binding a new one.
     */
    private boolean authorizeNewRequestForRecalcul = false;
    private TravelRequestOption travelRequestOption;
    private boolean accuracyShouldBeHigh = true;

    public static boolean isLocationAccurate(Location location) {
        return location.getAccuracy() < MAX_ACCURACY;
    }

    /**
     * Creates the fragment with its arguments and adds it without a view under NAME.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state,
     * and since the commit is asynchronous, onCreate runs later.
     */
    public static TravelFragment initWithActivity(FragmentActivity fragmentActivity, TravelRequestOption travelRequestOption, boolean accuracyShouldBeHigh) {
        TravelFragment guidanceBestLocationFinder = new TravelFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TRAVEL_REQUEST_OPTION, travelRequestOption);
        args.putBoolean("com.garvetor.android.android.core.key_high_accuracy", accuracyShouldBeHigh);
        guidanceBestLocationFinder.setArguments(args);
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.add(guidanceBestLocationFinder, NAME);
        fragTransaction.commitAllowingStateLoss();
        return guidanceBestLocationFinder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        travelRequestOption = getArguments().getParcelable(KEY_TRAVEL_REQUEST_OPTION);
        accuracyShouldBeHigh = getArguments().getBoolean("com.garvetor.android.android.core.key_high_accuracy");
        locationServiceConnector = new MichelinLocationServiceConnector(getActivity(), this);
        locationServiceConnector.doBindService();
        isWaitingFirstLocation = true;
        // The host activity must implement TravelListener, otherwise this cast throws
        // ClassCastException.
        travelListener = (TravelListener) getActivity();
        startLocationProcess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is created in onCreate, so it exists by now; clearing it prevents a late
        // timeout callback after destruction.
        locationRequestTimeOutHandler.removeCallbacksAndMessages(null);
        unregisterToNetworkState();
        locationServiceConnector.doUnbindService();
        unbindToDownloaderService();
    }

    private void registerToNetworkState() {
        if (getActivity() != null) {
            getActivity().registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public Location getStartLocation() {
        return startLocation;
    }

    private void startLocationProcess() {
        locationRequestTimeOutHandler = new Handler(this);
        // Sends a single empty message: handleMessage treats its arrival as the timeout, and
        // onLocationReceived cancels it with removeCallbacksAndMessages.
        locationRequestTimeOutHandler.sendMessageDelayed(Message.obtain(), TIME_OUT_MS);
    }

    @Override
    public void onLocationReceived(Location location, LocationProvider.Name locationProviderName) {
        // Accepts a fix only while the activity is alive, a fix is awaited and the accuracy rule
        // passes; later fixes are ignored until a recalculation is authorized.
        if (getActivity() != null && !getActivity().isFinishing() && isWaitingFirstLocation && isLocationAcceptable(location)) {
            locationRequestTimeOutHandler.removeCallbacksAndMessages(null);
            isWaitingFirstLocation = false;

            // A recalculation reuses the bound service with the new fix; otherwise the fix becomes
            // the start of a fresh request and a new service binding.
            if (authorizeNewRequestForRecalcul && travelDownloaderServiceConnector != null) {
                travelDownloaderServiceConnector.loadItinerary(location);
                authorizeNewRequestForRecalcul = false;
            } else {
                startLocation = location;
                travelRequestOption.setStartLocation(location);
                startItineraryAndGuidanceDownloaderService(travelRequestOption);
            }

            if (travelListener != null) {
                // Reported on both paths, so the listener hears of every accepted fix, whether
                // first or recalculated.
                travelListener.onAccurateLocationProcessFinish(ErrorCode.SUCCESS, location);
            }
        }

    }

    /**
     * Example: a fix with 150 m accuracy is rejected when high accuracy is requested but accepted
     * when it is not; 80 m passes either way.
     */
    private boolean isLocationAcceptable(Location location) {
        return isLocationAccurate(location) || !accuracyShouldBeHigh;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only the delayed timeout message reaches here. It reports ERROR with a null location but
        // leaves the fragment and the location binding in place.
        if (travelListener != null) {
            travelListener.onAccurateLocationProcessFinish(ErrorCode.ERROR, null);
        }
        return false;
    }

    private void startItineraryAndGuidanceDownloaderService(TravelRequestOption travelRequestOption) {
        // A new connector is made for each request; the listener is set before binding so that
        // onServiceConnected hands it to the service.
        travelDownloaderServiceConnector = new TravelDownloaderServiceConnector();
        travelDownloaderServiceConnector.addItiGuidanceFinishListener(this);
        travelDownloaderServiceConnector.doBindService(getActivity(), travelRequestOption);
    }

    @Override
    public void onItineraryFinish(GuidanceItinerary guidanceItinerary) {
        // Copies the requested end location into the result before the activity sees it.
        guidanceItinerary.setDestination(travelRequestOption.getEndLocation());
        if (travelListener != null) {
            travelListener.onItinerarySummaryFinish(guidanceItinerary);
        }
    }

    @Override
    public void onGuidanceFinish(GuidanceItinerary guidanceItinerary) {
        if (travelListener != null) {
            travelListener.onGuidanceFinish(guidanceItinerary);
        }
        // Unbinding also aborts pending requests and stops the service through the connector; the
        // fragment then removes itself.
        unbindToDownloaderService();
        removeTravelFragment();
    }

    private void unbindToDownloaderService() {
        if (getActivity() != null && travelDownloaderServiceConnector != null) {
            travelDownloaderServiceConnector.doUnbindService(getActivity());
        }
    }

    public void removeTravelFragment() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Removal goes through the tag lookup; if no fragment is found under NAME, nothing is
            // committed.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(NAME);
            if (fragment != null) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void loadGuidance() {
        if (travelDownloaderServiceConnector != null) {
            travelDownloaderServiceConnector.loadGuidance();
        }
    }

    public void authorizeRecalculOnNextLocation() {
        // Reopens the location gate, so the next acceptable fix calls loadItinerary on the
        // existing connector.
        isWaitingFirstLocation = true;
        authorizeNewRequestForRecalcul = true;
    }

    @Override
    public void onItineraryError(ErrorCode errorCode) {
        if (travelListener != null) {
            travelListener.onItineraryError(errorCode);
        }

        // Starts watching connectivity so that a returning network can trigger a recalculation.
        registerToNetworkState();
    }

    @Override
    public void onGuidanceError(ErrorCode code) {
        if (travelListener != null) {
            travelListener.onGuidanceError(code);
        }

        registerToNetworkState();
    }

    private void unregisterToNetworkState() {
        // unregisterReceiver throws when the receiver is not registered, so the exception is
        // caught; this lets onDestroy call it unconditionally.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(connectivityChangeReceiver);
            }
        } catch (Exception e) {  }
    }

    private class NetworkReceiver extends BroadcastReceiver {

        public NetworkReceiver() {

        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // When the network is back, this reports CONECTIVITY, arms a recalculation on the next
            // fix and unregisters the receiver. While still offline, it only reports NOCONECTIVITY
            // and stays registered.
            if (NetworkUtils.isNetworkAvailable(context)) {
                onItineraryError(ErrorCode.CONECTIVITY);
                authorizeRecalculOnNextLocation();
                unregisterToNetworkState();
            } else {
                if (travelListener != null) {
                    travelListener.onItineraryError(ErrorCode.NOCONECTIVITY);
                }
            }
        }
    }
}
