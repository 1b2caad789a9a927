/*
 * Static helpers for checking connectivity, showing the network error toast, starting an activity
 * and hiding the soft keyboard.
 */
package com.garvetor.android.catalogui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garvetor.android.catalogui.R;

/** Handle Device. */
public final class DeviceUtils {

	/**
	 * Private so the helper class cannot be instantiated.
	 */
	private DeviceUtils() {
		super();
	}


	/** Check Network Availability. */
	public static boolean isNetworkAvailable(final Context ctx) {
		final ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
		// With no active network the info is null, so the check returns false.
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	/** Show a msg Toast error network. */
	public static void showErrorNetworkToast(final Context ctx) {
		final Toast t = Toast.makeText(ctx, R.string.dialog_enable_network, Toast.LENGTH_SHORT);
		// Centers the toast on screen with no offset.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/** Just to launch an activity easily. */
	public static void launchActivity(final Context ctx, final Class<? extends Activity> extern) {
		final Intent intent = new Intent(ctx, extern);
		ctx.startActivity(intent);
	}


	public static void hideKeyBoard(final EditText editText) {
		final InputMethodManager mgr = (InputMethodManager)editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the window the field is attached to; flag 0 hides it whether it
		// was shown explicitly or implicitly.
		mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

}
