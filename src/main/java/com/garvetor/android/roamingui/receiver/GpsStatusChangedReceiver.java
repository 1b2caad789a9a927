package com.garvetor.android.roamingui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.garvetor.android.mapmatching.utils.BusProvider;

/**
 * Broadcast receiver that manages GPS status change.
 * <p/>
 * <p>Post an event on {@link com.garvetor.android.mapmatching.utils.BusProvider} to warn other element of app.</p>
 */
public class GpsStatusChangedReceiver extends BroadcastReceiver {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is read from LocationManager at delivery time, not from intent extras. Each
        // posted event therefore reflects the GPS provider's current state.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            BusProvider.getInstance().post(GpsStatus.GPS_ENABLE_EVENT);
        }else {
            BusProvider.getInstance().post(GpsStatus.GPS_DISABLE_EVENT);
        }
    }

    /**
     * Get an intent filter associating with current receiver.
     *
     * @return new IntentFilter
     */
    public static IntentFilter getIntentFilter() {
        // Each call returns a new filter that matches this single action only.
        return new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
    }
}
