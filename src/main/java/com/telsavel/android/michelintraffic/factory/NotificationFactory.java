/*
 * Builds the notification shown for each incoming push, in place of the library's default one.
 * getNotification puts empty strings in for a missing message or title, then builds an
 * expanded-text notification whose tap opens MainActivity with the push extras attached. It wakes
 * the screen before handing the notification back. getNotificationId gives a new random id on each
 * call, so two pushes rarely share an id.
 */
package com.telsavel.android.michelintraffic.factory;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.MainActivity;

import fr.sophiacom.ynp.androidlib.notification.YNPDefaultNotificationFactory;

import java.util.Random;
import java.util.UUID;

public class NotificationFactory extends YNPDefaultNotificationFactory {

	private static final String LED_BLUE_MICHELIN = "#42B1FA";

	/**
	 * In mls
	 */
	private static final long SCREEN_WAKE_UP_TIME = 20000l;

	@Override
	public Notification getNotification(Context context, Intent intent) {

		// An empty "message" or "title" extra fills in for a missing one, so the toString calls
		// below never run on null.
		if (getNotificationMessage(context, intent) == null) {
			intent.putExtra("message", "");
		}
		if (getNotificationTitle(context, intent) == null) {
			intent.putExtra("title", "");
		}

		// The message is used as content text, ticker and expanded text, while the title only sets
		// the content title.
		final String shortTitleFinal = getNotificationMessage(context, intent).toString();
		final String longTitle = getNotificationTitle(context, intent).toString();

		return createBigTextStyleNotification(context, intent, longTitle, shortTitleFinal);

	}

	private Notification createBigTextStyleNotification(Context context, Intent intent, String longTitle, String shortTitleFinal) {

		Notification notification;
		NotificationCompat.Builder notificationBuild = new NotificationCompat.Builder(context);

		notificationBuild.setContentTitle(longTitle);
		notificationBuild.setContentText(shortTitleFinal);
		notificationBuild.setTicker(shortTitleFinal);
		notificationBuild.setLights(Color.parseColor(LED_BLUE_MICHELIN), 0, 5000);
		notificationBuild.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(shortTitleFinal);
		notificationBuild.setStyle(bigTextStyle);
		notificationBuild.setSmallIcon(R.drawable.ic_push_notification);
		notificationBuild.setAutoCancel(true);
		notificationBuild.setPriority(NotificationCompat.PRIORITY_MAX);
		PendingIntent pendingIntent = null;

		Intent notificationIntent = new Intent(context, MainActivity.class);
		// All the push's extras travel under "ynpNotificationBundle", which YNPLifeCycle reads to
		// decide whether to open the store.
		notificationIntent.putExtra("ynpNotificationBundle", intent.getExtras());
		// With FLAG_UPDATE_CURRENT, a random request code gives each notification its own
		// PendingIntent, so a later push does not overwrite the extras of an earlier one unless
		// the two random codes collide.
		pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuild.setContentIntent(pendingIntent);

		notification = notificationBuild.build();

		// Wake Up le device lorsque celui-ci est en "Sleep"
		wakeScreen(context);

		return notification;
	}

	/**
	 * Chaque notification reçoit un identifiant unique.
	 *
	 * @param context
	 * @param intent
	 * @return
	 */
	@Override
	public int getNotificationId(Context context, Intent intent) {
		return createUniqueNotificationId();
	}

	private int createUniqueNotificationId() {
		// The hash folds a 128-bit random UUID into an int, which may be negative and can, rarely,
		// repeat.
		return UUID.randomUUID().toString().hashCode();
	}

	// ---Wake Up le device---
	private void wakeScreen(Context context) {
		// Any exception is swallowed, such as a SecurityException when the wake lock permission is
		// absent, so the notification is still returned.
		try {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
					| PowerManager.ON_AFTER_RELEASE, "tag_msr");
			// The 20000 ms timeout releases the lock by itself after 20 s, which is why the lock
			// is never released explicitly.
			wakeLock.acquire(SCREEN_WAKE_UP_TIME);
		} catch (Exception e) {
			// Erreur ignorée
		}
	}
}
