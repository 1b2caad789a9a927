/*
 * Forwards every activity lifecycle callback to the LifeCycle objects registered through
 * addLifeCycle, so features can hook into the activity without subclassing it. In most callbacks
 * the framework's super method runs first and the listeners run after it. onDestroy reverses this:
 * listeners run first. onCreate runs in a fixed order: the subclass registration hook, then each
 * listener's setup, then each listener's onCreate. The listener queue is the only state shared
 * across all callbacks.
 */
package com.telsavel.android.libguidanceui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Activité qui gère les différentes demandes de Cycle des activities via ses LifeCycle
 * 
 */
public class LifeCycleFragmentActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";
	private Collection<LifeCycle> lifeCycleList;

	public LifeCycleFragmentActivity() {
		// ConcurrentLinkedQueue keeps insertion order, so listeners are called in the order they
		// were added. Its iterators never throw ConcurrentModificationException, so a listener
		// added during a dispatch loop does not break that loop. Nothing removes duplicates: an
		// object added twice is called twice per callback.
		lifeCycleList = new ConcurrentLinkedQueue<LifeCycle>();
	}

	public final void addLifeCycle(LifeCycle lifeCycle) {
		lifeCycleList.add(lifeCycle);
	}

	/**
	 * Empty hook that subclasses override to call addLifeCycle. It runs inside onCreate before any
	 * listener is notified.
	 */
	protected void onSetupLifeCycles() {
	}

	private void onPostSetupLifeCycles() {
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onSetupLifeCycles(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration and setup must come before the onCreate loop so that listeners added here
		// receive onCreate for this same creation. A listener added after onCreate misses onCreate
		// and any earlier callbacks.
		onSetupLifeCycles();
		onPostSetupLifeCycles();

		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onCreate(this, savedInstanceState);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onPostCreate(this, savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onStart(this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onRestart(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onResume(this);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onPostResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onStop(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are notified before super.onDestroy, unlike the other callbacks, so they still
		// see the activity before the framework tears it down.
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onDestroy(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A NullPointerException from the framework's save is rethrown as a RuntimeException whose
		// message describes pager-adapter workarounds. In that case no listener receives
		// onSaveInstanceState.
		try {
			super.onSaveInstanceState(outState);
		} catch (NullPointerException e) {
			final StringBuilder detailMessage = new StringBuilder()
					.append("Attention bug connu dans Android:<br/>")
					.append("si la fragment activity contient un PageAdapter il faut solutionner le problème en ajoutant quelquechose au bundle dans chaque fragment http://code.google.com/p/android/issues/detail?id=19917#c15<br/>")
					.append("ou alors d'utiliser un")
					.append("FragmentStatePagerAdapter <br>")
					.append("http://code.google.com/p/android/issues/detail?id=19917")
					.append("http://code.google.com/p/android/issues/detail?id=19211#c7");

			throw new RuntimeException(detailMessage.toString(), e);
		}
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onSaveInstanceState(this, outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onRestoreInstanceState(this, savedInstanceState);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onConfigurationChanged(this, newConfig);
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		for (LifeCycle lifeCycle : lifeCycleList) {
			lifeCycle.onContentChanged(this);
		}
	}
}
