/*
 * startProcess and stopProcess build the same broadcast intent from the action with request code
 * 0. Alarms therefore differ only by action, and stopProcess finds the alarm that startProcess
 * set.
 */
package com.garvetor.android.catalogui.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Repeating alarm that broadcasts an action (received by ReloadDataAlarm).
 */
public class AlarmEventUtils {

	/**
	 * The first alarm fires one period from now, then once every period. FLAG_CANCEL_CURRENT
	 * replaces any earlier PendingIntent, and setRepeating with a matching intent replaces the
	 * earlier alarm, so a second call restarts the period.
	 */
	public static void startProcess(Context context, long periodMs, String action) {
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(action),
				PendingIntent.FLAG_CANCEL_CURRENT);
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device. For example, a period of 60000
		// ms fires one minute from now, then every minute after that.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + periodMs, periodMs, pi);
	}

	/** AlarmManager matches by Intent.filterEquals, so this cancels the alarm of startProcess. */
	public static void stopProcess(Context context, String action) {
		// Flag 0 is enough here, since only the intent match matters for cancel.
		final PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(action), 0);
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
