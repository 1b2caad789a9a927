/*
 * Every callback has an empty body except onSetupLifeCycles and onCreate, which store the
 * activity. A subclass therefore overrides only the callbacks it needs.
 */
package com.garvetor.android.catalogui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A plug-in of {@link LifeCycleFragmentActivity}: it gets every callback of the activity it is
 * added to. The activity is kept from the first callback on and given back by {@link #getActivity()}.
 */
public abstract class LifeCycle<T extends Activity> {

    /**
     * Null until onSetupLifeCycles or onCreate runs, so getActivity returns null before then.
     */
    private T activity;

    public T getActivity() {
        return activity;
    }

    public void onSetupLifeCycles(T activity) {
        this.activity = activity;
    }

    /**
     * Stores the activity a second time. A subclass that overrides both this and onSetupLifeCycles
     * without calling super leaves getActivity null.
     */
    public void onCreate(T activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    public void onPostCreate(T activity, Bundle savedInstanceState) {
    }

    public void onStart(T activity) {
    }

    public void onRestart(T activity) {
    }

    public void onResume(T activity) {
    }

    public void onPostResume(T activity) {
    }

    public void onPause(T activity) {
    }

    public void onNewIntent(T activity, Intent intent) {
    }

    public void onStop(T activity) {
    }

    public void onDestroy(T activity) {
    }

    public void onSaveInstanceState(T activity, Bundle outState) {
    }

    public void onRestoreInstanceState(T activity, Bundle savedInstanceState) {
    }

    public void onConfigurationChanged(T activity, Configuration newConfig) {
    }

    public void onContentChanged(T activity) {
    }
}
