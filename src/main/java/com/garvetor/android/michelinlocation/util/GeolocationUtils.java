/*
 * Stateless checks on the location settings through Settings.Secure, LocationManager and
 * PackageManager. It also shows dialogs that send the user to the system location settings screen.
 */
package com.garvetor.android.michelinlocation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.garvetor.android.R;

/**
 * Static helpers about the device's location settings and the dialogs asking to change them.
 */
public final class GeolocationUtils {

	private GeolocationUtils() {
	}

	/**
	 * False only when the device setting says mock locations are not allowed. Newer systems no
	 * longer hold that setting; it is then left to the system's choice of mock location app.
	 */
	public static boolean isMockLocationPermissionEnabled(final Context context) {
		// getString returns null when the setting is absent, and "0".equals(null) is false, so a
		// missing setting reads as allowed. Only the exact string "0" gives false.
		return !"0".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
	}

	public static boolean isGpsEnabled(final Context context) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * True if either the network or the GPS provider is on.
	 */
	public static boolean isLocationEnabled(final Context context) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is checked first, and the GPS provider is queried only when the
		// network provider is off.
		return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean hasLocationGpsFeature(final Context context) {
		// Tells whether GPS hardware exists, whatever the setting says. isGpsEnabled says whether
		// that provider is switched on.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	/**
	 * Not cancelable: declining closes the activity.
	 * @param requestCode the settings screen is started for this result code; a negative one starts it without result
	 */
	public static void showErrorGpsDisabledDialog(final Activity activity, final int requestCode) {
		showLocationSettingsDialog(activity, requestCode, false);
	}

	/**
	 * Cancelable: declining only closes the dialog.
	 * @param requestCode the settings screen is started for this result code; a negative one starts it without result
	 */
	public static void showErrorLocationSourceDisabledDialogCancelable(final Activity activity, final int requestCode) {
		showLocationSettingsDialog(activity, requestCode, true);
	}

	public static void showNoFeatureGpsDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.location_no_gps_feature)
				.setNeutralButton(android.R.string.ok, null)
				.show();
	}

	/**
	 * setCancelable(false) applies to both variants, so Back or a touch outside never dismisses
	 * the dialog. The cancelable flag only picks the negative label and decides whether the
	 * activity finishes.
	 */
	private static void showLocationSettingsDialog(final Activity activity, final int requestCode, final boolean cancelable) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.location_service_disabled)
				.setCancelable(false)
				.setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The button closes the dialog by itself. The activity learns what the
						// user did only through onActivityResult with this requestCode.
						activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
					}
				})
				.setNegativeButton(cancelable ? android.R.string.cancel : R.string.location_quit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The dialog is cancelled before finish, so it is not left attached to a
						// finishing activity.
						dialog.cancel();
						if (!cancelable) {
							activity.finish();
						}
					}
				})
				.show();
	}
}
