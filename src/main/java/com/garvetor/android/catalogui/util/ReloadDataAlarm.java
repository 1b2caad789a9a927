/*
 * Broadcast receiver that turns any received intent into a RELOAD_TRAFFIC_EVENT posted on the
 * shared bus, without reading the intent's extras. getIntentFilter builds a filter on
 * ACTION_FILTER_ALARM to register it with.
 */
package com.garvetor.android.catalogui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.garvetor.android.mapmatching.utils.BusProvider;

public class ReloadDataAlarm extends BroadcastReceiver {

    public final static String ACTION_FILTER_ALARM = "KEY_FILTER_ALARM_EVENT";

    public enum AlarmEvent {

        RELOAD_TRAFFIC_EVENT

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Post an event with the value.
        BusProvider.getInstance().post(AlarmEvent.RELOAD_TRAFFIC_EVENT);
    }

    public IntentFilter getIntentFilter(){
        return new IntentFilter(ACTION_FILTER_ALARM);
    }


}
