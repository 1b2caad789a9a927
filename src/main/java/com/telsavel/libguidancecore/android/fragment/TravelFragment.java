/*
 * Headless fragment that reads a request option and an accuracy flag from its arguments, binds a
 * location service, and arms a two-minute timeout. While it is waiting, a location is accepted
 * only if the activity is alive and not finishing, the network is reachable, and the accuracy is
 * below 100 m or high accuracy is not required. The first accepted location starts and binds the
 * downloader service with that start point. A later acceptance re-armed by
 * authorizeRecalculOnNextLocation asks the existing service for a new itinerary instead.
 * Downloader callbacks are relayed to the host activity's TravelListener. When guidance finishes,
 * the fragment unbinds and removes itself.
 */
package com.telsavel.libguidancecore.android.fragment;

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

import com.telsavel.libguidancecore.android.domain.ErrorCode;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;
import com.telsavel.libguidancecore.android.listener.ItiGuidanceFinishListener;
import com.telsavel.libguidancecore.android.listener.LocationChangedListener;
import com.telsavel.libguidancecore.android.listener.TravelListener;
import com.telsavel.libguidancecore.android.service.MichelinLocationServiceConnector;
import com.telsavel.libguidancecore.android.util.StatUtils;

/**
 * Fragment utility that waits for a location with good accuracy, then
 * downloads itinerary and guidance and reports to the activity's
 * {@link TravelListener}.
 *
 */
public class TravelFragment extends Fragment implements LocationChangedListener, Handler.Callback, ItiGuidanceFinishListener {

    /**
     * Tag used both when initWithActivity adds the fragment and when removeTravelFragment looks it
     * up, so the two must agree.
     */
    public static String                NAME                      = "WAITING_FRAGMENT";
    public static final String          KEY_TRAVEL_REQUEST_OPTION = "KEY_TRAVEL_REQUEST_OPTION";
    /**
     * The check in isLocationAccurate is strict: an accuracy of 99.5 passes, while exactly 100
     * fails.
     */
    private static final float          MAX_ACCURACY              = 100;                                         // mètre
    /**
     * 2 × 60 × 1000 = 120000 ms, which is two minutes.
     */
    private static final long           TIME_OUT_MS               = 2 * 60 * 1000;

    private TravelRequestOption         travelRequestOption;
    private TravelDownloaderServiceConnector travelDownloaderServiceConnector;
    /**
     * Boolean to check if waiting location with good accuracy
     */
    private boolean                     isWaitingFirstLocation;
    /**
     * When true, the next accepted location asks the existing downloader for a new itinerary
     * instead of starting a new one.
     */
    private boolean                     authorizeNewRequestForRecalcul = false;

    /**
     * Boolean to check if connected
     */
    private boolean                     isNoConnexion                  = true;

    /**
     * Handler for bestAccuracy timeOut
     */
    private Handler                     locationRequestTimeOutHandler;

    /**
     * Michelin location service provider
     */
    private MichelinLocationServiceConnector locationServiceConnector;

    /**
     * Activity listener
     */
    private TravelListener              travelListener;
    /**
     * Set only on the first download, never on a recalculation.
     */
    private Location                    startLocation;
    /**
     * Overwritten in onCreate; getBoolean yields false if the argument is absent.
     */
    private boolean                     accuracyShouldBeHigh           = true;

    /**
     * Broadcast receiver which check the reachability of internet
     */
    private final NetworkReceiver       connectivityChangeReceiver = new NetworkReceiver();

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Bundle extra = intent.getExtras();
            // EXTRA_NO_CONNECTIVITY defaults to false when absent, which counts as connected.
            TravelFragment.this.isNoConnexion = extra.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY);
            if (TravelFragment.this.isNoConnexion) {
                // Connectivity changes reach the activity through the error callback, with
                // NOCONECTIVITY or CONECTIVITY as the code.
                onItineraryError(ErrorCode.NOCONECTIVITY);
            }
            else {
                onItineraryError(ErrorCode.CONECTIVITY);
                // After a reconnect, the next suitable location triggers a new itinerary, or a
                // first download if the downloader was never started.
                authorizeRecalculOnNextLocation();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, as set by initWithActivity.
        travelRequestOption = (TravelRequestOption) getArguments().getParcelable(KEY_TRAVEL_REQUEST_OPTION);
        accuracyShouldBeHigh = getArguments().getBoolean("com.telsavel.libguidancecore.android.core.key_high_accuracy");
        locationServiceConnector = new MichelinLocationServiceConnector(this.getActivity(), this);
        locationServiceConnector.doBindService();
        isWaitingFirstLocation = true;
        // The host activity must implement TravelListener, or this cast throws ClassCastException.
        travelListener = (TravelListener) getActivity();
        startLocationProcess();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, which here means the timeout.
        locationRequestTimeOutHandler.removeCallbacksAndMessages(null);
        locationServiceConnector.doUnbindService();
        unbindToDownloaderService();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        if (null != getActivity()) {
            // Registered in onStart and unregistered in onStop, so the two calls stay paired
            // across restarts.
            getActivity().registerReceiver(connectivityChangeReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != getActivity()) {
            getActivity().unregisterReceiver(connectivityChangeReceiver);
        }
    }

    /**
     * Returns the start location
     */
    public Location getStartLocation() {
        return startLocation;
    }

    @Override
    public void onLocationReceived(Location location, LocationChangedListener.LocationProviderName locationProviderName) {
        if (isWaitingFirstLocation && null != getActivity() && !getActivity().isFinishing() && !isNoConnexion) {
            if (isLocationAccurate(location) || !accuracyShouldBeHigh) {
                // Cancels the timeout, and clearing the waiting flag makes later locations ignored
                // until authorizeRecalculOnNextLocation re-arms it.
                locationRequestTimeOutHandler.removeCallbacksAndMessages(null);
                isWaitingFirstLocation = false;
                // Takes this branch only when a downloader already exists. On a reconnect before
                // the first download, the else branch runs, and the recalculation flag stays true
                // for the next acceptance.
                if (authorizeNewRequestForRecalcul && null != travelDownloaderServiceConnector) {
                    travelDownloaderServiceConnector.loadItinerary(location);
                    authorizeNewRequestForRecalcul = false;
                }
                else {
                    startLocation = location;
                    travelRequestOption.setStartLocation(location);
                    startItineraryAndGuidanceDownloaderService(travelRequestOption);

                    // Logs a hidden statistic built from the start and end locations.
                    StatUtils.getInstance().logHidden(
                            "route.computing",
                            StatUtils.getInstance().getItiParameters(startLocation,
                                    this.travelRequestOption.getEndLocation()));
                }
                if (null != travelListener) {
                    // SUCCESS is reported after both the first download and a recalculation.
                    travelListener.onAccurateLocationProcessFinish(ErrorCode.SUCCESS);
                }
            }
        }
    }

    private void startLocationProcess() {
        // The fragment itself is the callback, so handleMessage runs on the looper of the thread
        // that calls onCreate.
        locationRequestTimeOutHandler = new Handler(this);
        // An empty message; its only role is to fire handleMessage after TIME_OUT_MS.
        locationRequestTimeOutHandler.sendMessageDelayed(Message.obtain(), TIME_OUT_MS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The timeout does not clear isWaitingFirstLocation, so a suitable location arriving later
        // still proceeds and reports SUCCESS.
        if (null != travelListener) {
            travelListener.onAccurateLocationProcessFinish(ErrorCode.ERROR);
        }
        // Returning false lets the Handler's own handleMessage run too; a plain Handler does
        // nothing there.
        return false;
    }

    /**
     * Return true if location accuracy is high enough
     *
     * @param location
     */
    public static boolean isLocationAccurate(Location location) {
        return location.getAccuracy() < MAX_ACCURACY;
    }

    private void startItineraryAndGuidanceDownloaderService(TravelRequestOption travelRequestOption) {
        // Each call creates a fresh connector and replaces the field.
        travelDownloaderServiceConnector = new TravelDownloaderServiceConnector();
        travelDownloaderServiceConnector.addItiGuidanceFinishListener(this);
        travelDownloaderServiceConnector.doBindService(getActivity(), travelRequestOption);
    }

    @Override
    public void onItineraryFinish(GuidanceItinerary itineraryData) {
        // Stamps the requested end location on the itinerary before passing it on.
        itineraryData.setDestination(travelRequestOption.getEndLocation());
        if (null != travelListener) {
            travelListener.onItinerarySummaryFinish(itineraryData);
        }
    }

    @Override
    public void onItineraryError(ErrorCode errorCode) {
        if (null != travelListener) {
            travelListener.onItineraryError(errorCode);
        }
    }

    @Override
    public void onGuidanceFinish(GuidanceItinerary itineraryData) {
        if (null != travelListener) {
            travelListener.onGuidanceFinish(itineraryData);
        }
        // This unbind aborts, stops and releases the service. The one repeated from onDestroy is a
        // no-op because the connector's bound flag is already false.
        unbindToDownloaderService();
        removeTravelFragment();
    }

    @Override
    public void onGuidanceError(ErrorCode errorCode) {
        if (null != travelListener) {
            travelListener.onGuidanceError(errorCode);
        }
    }

    private void unbindToDownloaderService() {
        // Unbinds only while the activity exists.
        if (null != getActivity()) {
            if (null != travelDownloaderServiceConnector) {
                travelDownloaderServiceConnector.doUnbindService(this.getActivity());
            }
        }
    }

    public void removeTravelFragment() {
        // Skips the removal while the activity is finishing or detached.
        if (null != getActivity() && !this.getActivity().isFinishing()) {
            Fragment waitingFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag(NAME);

            if (waitingFragment != null) {
                FragmentTransaction trans = this.getActivity().getSupportFragmentManager().beginTransaction();
                trans.remove(waitingFragment);
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                trans.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Creates the fragment with its arguments and adds it headless under NAME. Its onCreate then
     * starts the location wait.
     */
    public static TravelFragment initWithActivity(FragmentActivity activity, TravelRequestOption travelRequestOption,
            boolean accuracyShouldBeHigh) {
        TravelFragment guidanceBestLocationFinder = new TravelFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TRAVEL_REQUEST_OPTION, travelRequestOption);
        args.putBoolean("com.telsavel.libguidancecore.android.core.key_high_accuracy", accuracyShouldBeHigh);
        guidanceBestLocationFinder.setArguments(args);

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(guidanceBestLocationFinder, TravelFragment.NAME);
        fragmentTransaction.commitAllowingStateLoss();
        return guidanceBestLocationFinder;
    }

    /**
     * Will download the guidance data of already downloaded itinerary
     */
    public void loadGuidance() {
        // Does nothing until a location has been accepted and the downloader connector exists.
        if (null != travelDownloaderServiceConnector) {
            travelDownloaderServiceConnector.loadGuidance();
        }
    }

    public void authorizeRecalculOnNextLocation() {
        // Re-arms the wait so the next suitable location is accepted, and routes it to the
        // recalculation branch when a downloader already exists.
        isWaitingFirstLocation = true;
        authorizeNewRequestForRecalcul = true;
    }

}
