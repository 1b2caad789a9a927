/*
 * Relays each Android activity callback, plus configuration and content changes, to a queue of
 * LifeCycle helpers so behaviour can be composed rather than inherited. In onCreate,
 * onSetupLifeCycles registers the helpers (subclasses extend it and call super), then each helper
 * receives onSetupLifeCycles, then onCreate. Dispatch walks the queue in registration order; most
 * callbacks run the framework method first, while onNewIntent and onDestroy let helpers act before
 * it. The last known location is kept in currentLocation and carried across recreation in the
 * saved bundle.
 */
package com.garvetor.android.catalogui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garvetor.android.catalogui.lifecycle.AnalyticsLifeCycle;
import com.garvetor.android.catalogui.lifecycle.LocationLifeCycle;
import com.garvetor.android.catalogui.lifecycle.OrientationStatisticsLifeCycle;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LifeCycleFragmentActivity extends FragmentActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "BaseActivity";
    /**
     * A ConcurrentLinkedQueue keeps insertion order and its iterators are weakly consistent, so a
     * helper that registers another during a dispatch does not cause a
     * ConcurrentModificationException.
     */
    private Collection<LifeCycle> lifeCycleList = new ConcurrentLinkedQueue<>();
    /**
     * Null until assigned or restored from the bundle; CommunityActivity ignores community events
     * while it is null.
     */
    protected Location currentLocation;
    /**
     * Kept in a field as well as in the queue so subclasses can call it directly; null before
     * onCreate.
     */
    protected OrientationStatisticsLifeCycle orientationStatisticsLifeCycle;

    /**
     * Add a new {@link LifeCycle}
     */
    public final void addLifeCycle(LifeCycle lifeCycle) {
        // Helpers added after onCreate miss onSetupLifeCycles and onCreate and receive only later
        // callbacks.
        lifeCycleList.add(lifeCycle);
    }

    /**
     * Overrides must call super to keep these three helpers, and where they call it decides
     * dispatch order.
     */
    protected void onSetupLifeCycles() {
        addLifeCycle(new AnalyticsLifeCycle());
        addLifeCycle(new LocationLifeCycle());
        orientationStatisticsLifeCycle = new OrientationStatisticsLifeCycle();
        addLifeCycle(orientationStatisticsLifeCycle);
    }

    /**
     * Runs only after every helper is registered, so each helper is handed the activity once the
     * set is complete.
     */
    private void onPostSetupLifeCycles() {
        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onSetupLifeCycles(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes after super.onCreate, so helpers take no part in the framework's own
        // creation work, but it must precede every dispatch below.
        onSetupLifeCycles();
        onPostSetupLifeCycles();

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onPostCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onRestart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onResume(this);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onPostResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onPause(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Helpers see the new intent before super.onNewIntent runs.
        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onNewIntent(this, intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onStop(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Helpers are torn down before the framework's destroy work runs.
        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onDestroy(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A NullPointerException thrown while the framework saves state is rethrown as a
        // RuntimeException. Its message points at pager adapters and advises adding something to
        // each fragment's bundle or using a FragmentStatePagerAdapter.
        try {
            super.onSaveInstanceState(outState);
            // Location is Parcelable, so it goes straight into the bundle; a null location is
            // stored as null.
            outState.putParcelable("currentLocation", currentLocation);
        } catch (NullPointerException npe) {

            StringBuilder detailMessage = new StringBuilder();
            detailMessage.append("Attention bug connu dans Android:<br/>").append("si la com.garvetor.android.roamingui.fragment activity contient un PageAdapter il faut solutionner le problème en ajoutant quelquechose au bundle dans chaque com.garvetor.android.roamingui.fragment http://code.google.com/p/android/issues/detail?id=19917#c15<br/>")
                    .append("ou alors d'utiliser un").append("FragmentStatePagerAdapter <br>").append("http://code.google.com/p/android/issues/detail?id=19917").append("http://code.google.com/p/android/issues/detail?id=19211#c7");
            throw new RuntimeException(detailMessage.toString(), npe);
        }

        // Helpers save after the activity's own entries, and are skipped entirely if the exception
        // above is rethrown.
        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The framework calls this only with a non-null bundle; getParcelable returns null when
        // the key is absent, so currentLocation may become null here.
        currentLocation = (Location) savedInstanceState.getParcelable("currentLocation");

        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            lifeCycle.onRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            // Reached only for changes the activity is declared to handle itself; other changes
            // recreate the activity and go through onCreate again.
            lifeCycle.onConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Iterator<LifeCycle> iterator = lifeCycleList.iterator();

        while (iterator.hasNext()) {
            LifeCycle lifeCycle = iterator.next();
            // onContentChanged follows setContentView, so helpers can look up views at this point.
            lifeCycle.onContentChanged(this);
        }
    }
}
