package com.telsavel.android.michelintraffic.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.fragment.NoGPSDialogFragment;

/**
 * Static helpers only. The private constructor prevents instantiation.
 */
public final class DeviceUtils {
	
	public static final String KEY_PREF_LOGGING_ENABLED = "logging_key_pref";

	private DeviceUtils() {
	} // not called

	/**
	 * Check if the network is online or not.
	 * 
	 * 
	 */
	public static boolean checkNetworkState(Context ctx) {
		// Check network state.
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null. That case, and a network reported unavailable, both
		// count as offline.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null || !ni.isAvailable()) {
			return false;
		}
		return true;
	}

	/**
	 * Show popup about the network availability error.
	 * 
	 */
	public static void showErrorNetworkToast(Context ctx) {
		Toast t = Toast.makeText(ctx, R.string.dialog_enable_network,
				Toast.LENGTH_SHORT);
		// Centred on screen rather than at the default bottom position.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * Check if the GPS provider is enabled.
	 * 
	 */
	public static boolean checkGPSStateAndDisplayDialog(Context ctx) {

		// Only the GPS provider is tested here. This method displays nothing, so callers show any
		// dialog themselves.
		LocationManager manager = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);

		// Check if the GPS is enabled.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return false;
		}
		return true;
	}

	/**
	 * Check if the location is enable of not (either one of the network
	 * provider and the gps provider)
	 * 
	 */
	public static boolean checkLocationEnableState (FragmentActivity activity) {
		
		LocationManager manager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		// True if either provider is on, so network-only location passes.
		return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Show the dialog that the gps is not enabled.
	 *  
	 */
	public static void showErrorGPSDisabledDialog(FragmentActivity activity) {
		// Create un dialog et l'afficher;
		NoGPSDialogFragment noGPSDialogFragment  = NoGPSDialogFragment.newInstance();	
		// Same fragment tag as the cancelable variant, so either dialog is found under
		// "NoGPSDialogFragment".
		noGPSDialogFragment.show(activity.getSupportFragmentManager(), "NoGPSDialogFragment");
	}
	
	
	/**
	 * Show the dialog that the locationSource is not enable. In this case the dialog will be cancelable 
	 *  
	 */
	public static void showErrorLocationSourceDisabledDialogCancelable(FragmentActivity activity) {
		// Create un dialog et l'afficher;
		NoGPSDialogFragment.newInstance(true).show(activity.getSupportFragmentManager(), "NoGPSDialogFragment");
	}
	

	/**
	 * Launch the activity of the given class. 
	 */
	public static void launchActivity(Context ctx, Class<? extends Activity> extern) {
		// Create activity
		Intent intent = new Intent(ctx, extern);
		// ctx should be an Activity. Android rejects startActivity from a non-activity context
		// unless FLAG_ACTIVITY_NEW_TASK is set, and it is not set here.
		ctx.startActivity(intent);
	}

	public static void showNoFeatureGPSDialog(FragmentActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.no_gps_feature));
        // A null listener means the button only dismisses the dialog.
        builder.setNeutralButton("OK", null);
        builder.create().show();
	}
	
	public static void hideKeyBoard(EditText editText) {
		InputMethodManager mgr = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The EditText must be attached to a window, since its window token identifies the
		// keyboard to hide.
		mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}


}
