/*
 * Stand-in for the YNP push library's notification factory (fr.sophiacom.ynp.androidlib), which is
 * not served. Builds a plain notification from the push extras "title" and "message"; apps
 * override getNotification and getNotificationId.
 */
package fr.sophiacom.ynp.androidlib.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import fr.sophiacom.ynp.androidlib.YNPClient;

public class YNPDefaultNotificationFactory {

    public static boolean isIntentFromNotification(Intent intent) {
        return YNPClient.isIntentFromNotification(intent);
    }

    public Notification getNotification(Context context, Intent intent) {
        return new Notification.Builder(context)
                .setContentTitle(getNotificationTitle(context, intent))
                .setContentText(getNotificationMessage(context, intent))
                .setSmallIcon(context.getApplicationInfo().icon)
                .build();
    }

    public int getNotificationId(Context context, Intent intent) {
        return intent.hashCode();
    }

    public CharSequence getNotificationMessage(Context context, Intent intent) {
        return intent.getCharSequenceExtra("message");
    }

    public CharSequence getNotificationTitle(Context context, Intent intent) {
        return intent.getCharSequenceExtra("title");
    }
}
