/*
 * Stand-in for the YNP push library's client (fr.sophiacom.ynp.androidlib), which is not served.
 * Push registers nothing outside: the device id is made and kept on the device, registration only
 * records it, and the "opened from notification" report is logged. The app hands it the factory
 * that YNPReceiver builds each push's notification with.
 */
package fr.sophiacom.ynp.androidlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import fr.sophiacom.ynp.androidlib.notification.YNPDefaultNotificationFactory;

import java.util.UUID;

public final class YNPClient {

    private static final String TAG = "YNPClient";
    private static final String PREFS = "ynp_stand_in";
    private static final String KEY_ID = "unique_id";
    private static final String KEY_REGISTERED = "registered";

    /** The extra under which a notification hands the push payload to the opened activity. */
    static final String NOTIFICATION_BUNDLE = "ynpNotificationBundle";

    static YNPDefaultNotificationFactory notificationFactory = new YNPDefaultNotificationFactory();

    private YNPClient() {
    }

    public static void setNotificationFactory(YNPDefaultNotificationFactory factory) {
        notificationFactory = factory;
    }

    public static boolean isThisDeviceSupported(Context context) {
        return context != null;
    }

    public static void registerApp(Activity activity) {
        String id = getUniqueID(activity);
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_REGISTERED, true).apply();
        Log.d(TAG, "registered locally as " + id);
    }

    public static boolean isIntentFromNotification(Intent intent) {
        return intent != null && intent.hasExtra(NOTIFICATION_BUNDLE);
    }

    public static void sendOpenedFromNotification(Activity activity, Intent intent) {
        Log.d(TAG, "opened from notification: " + intent.getBundleExtra(NOTIFICATION_BUNDLE));
    }

    public static String getUniqueID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
