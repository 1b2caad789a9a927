/*
 * Stand-in for the YNP push library's push receiver (fr.sophiacom.ynp.androidlib), which is not
 * served. Declared in the manifest for the push broadcast (com.google.android.c2dm.intent.RECEIVE),
 * it posts the notification that the app's factory (handed to YNPClient) builds from the push, or
 * the library's plain one when none was handed. The push service itself stays outside.
 */
package fr.sophiacom.ynp.androidlib;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import fr.sophiacom.ynp.androidlib.notification.YNPDefaultNotificationFactory;

public class YNPReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        YNPDefaultNotificationFactory factory = YNPClient.notificationFactory;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(factory.getNotificationId(context, intent), factory.getNotification(context, intent));
    }
}
