package com.garvetor.android.roamingui.lifecycle;

import android.support.v4.app.FragmentActivity;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.roamingui.receiver.GpsStatusChangedReceiver;

/**
 * Lifecycle that manages activies that need to trigger actions when GPS status changes.
 * <p>GPS availability check is made on app resume</p>
 */
public class GPSListenerLifeCycle extends LifeCycle<FragmentActivity> {

    private GpsStatusChangedReceiver gpsStatusChangedReceiver;

    /**
     * When activity is shown, a GpsStatusChangedReceiver is registered and check if GPS is enabled.
     * If not, a default error dialog is shown, asking user to enabled GPS.
     * @param activity target activity
     */
    @Override
    public void onResume(FragmentActivity activity) {
        super.onResume(activity);
        // A new receiver is created on every resume, and onPause unregisters this same instance,
        // so the two calls must stay paired one to one.
        gpsStatusChangedReceiver = new GpsStatusChangedReceiver();
        activity.registerReceiver(gpsStatusChangedReceiver, GpsStatusChangedReceiver.getIntentFilter());
        // The receiver is registered even for a finishing activity, so onPause can still
        // unregister it. Only the GPS check and its dialog are skipped.
        if (!activity.isFinishing()) {
            if (!GeolocationUtils.isGpsEnabled(activity)) {
                GeolocationUtils.showErrorGpsDisabledDialog(activity, -1);
            }
        }
    }

    /**
     * When activity is paused, the GpsStatusChangedReceiver is removed.
     * @param activity target activity
     */
    @Override
    public void onPause(FragmentActivity activity) {
        super.onPause(activity);
        // This must follow a matching onResume. Android throws IllegalArgumentException when asked
        // to unregister a receiver that is not registered.
        activity.unregisterReceiver(gpsStatusChangedReceiver);
    }
}
