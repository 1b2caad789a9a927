package com.telsavel.android.michelintraffic.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvetor.android.catalogui.activity.LifeCycle;
import com.garvetor.android.utils.MLog;

import fr.sophiacom.ynp.androidlib.YNPClient;

/**
 * LifeCycle de l'application intégrant les appels à YNP
 */
public class YNPLifeCycle extends LifeCycle<Activity> {

	public static final String EXTRAS_ACTION_URL = "open_store";
	private static final String TAG = "YNPLifeCycle";
	private static final String EXTRA_NOTIFICATION_HANDLED = "ynpNotificationHandled";

	/**
	 * Registration runs on every start, and only on devices YNP reports as supported.
	 */
	@Override
	public void onStart(Activity activity) {
		MLog.d(TAG, "YNPLifeCycle.onStart()");

		super.onStart(activity);

		// Enregistrement du device si YNP supporté par celui-ci
		if (YNPClient.isThisDeviceSupported(activity)) {
			YNPClient.registerApp(activity);
		}

		// Détection de l'ouverture de l'application depuis la Notification YNP
		detectNotificationIntent(activity, activity.getIntent());

	}

	/**
	 * A notification tap can reach an already running activity here instead of through onStart, so
	 * both paths inspect the intent.
	 */
	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
		detectNotificationIntent(activity, intent);
	}

	private void detectNotificationIntent(Activity activity, Intent intent) {
		// On regarde si l'intent provient d'un clique utilisateur dans la notification
		if (YNPClient.isIntentFromNotification(intent) && !intent.getBooleanExtra(EXTRA_NOTIFICATION_HANDLED, false)) {
			intent.putExtra(EXTRA_NOTIFICATION_HANDLED, true);
			MLog.d(TAG, "Intent comes from notifications, send back to YNP");
			YNPClient.sendOpenedFromNotification(getActivity(), intent);
			// Si la notification YNP contient l'extra open_store, alors l'utilisateur est redirigé sur le store
			MLog.d(TAG, "YNP Bundle : " + intent.getBundleExtra("ynpNotificationBundle"));
			handlePushParams(activity, intent);
		}
	}

	private void handlePushParams(Activity activity, Intent intent) {
		Bundle notificationBundle = intent.getBundleExtra("ynpNotificationBundle");
		// Reads the bundle NotificationFactory stores under "ynpNotificationBundle"; only the
		// exact open_store value "telsavel" opens the store.
		String storeNameOpenerFromNotification = notificationBundle.getString(EXTRAS_ACTION_URL);
		if(!TextUtils.isEmpty(storeNameOpenerFromNotification)) {
			if (storeNameOpenerFromNotification.equals("telsavel")) {
				launchMarket(activity);
			}
		}

	}

	public static void launchMarket(Context ctx) {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://details?id=com.telsavel.android.viamichelinmobile"));
			// NO_HISTORY keeps the store page out of the back stack once the user leaves it.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			ctx.startActivity(goToMarket);
	}

}
