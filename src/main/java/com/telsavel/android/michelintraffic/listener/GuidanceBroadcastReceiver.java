/*
 * Turns two guidance broadcast actions into activity launches. The menu-click action opens
 * MenuActivity, and the stop action brings back HomeActivity with first_launch set to false. Any
 * other action starts nothing.
 */
package com.telsavel.android.michelintraffic.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsavel.android.michelintraffic.activity.HomeActivity;
import com.telsavel.android.michelintraffic.activity.MenuActivity;

public class GuidanceBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction();

		Intent launcIntent = null;
		if(action.equals("com.telsavel.android.guidance.ACTION_GUIDANCE_MENU_CLICKED")) {
			launcIntent = new Intent(ctx, MenuActivity.class);
			// A receiver's Context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from such a context.
			launcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		if(action.equals("com.telsavel.android.guidance.ACTION_GUIDANCE_STOP")) {
			launcIntent = new Intent(ctx, HomeActivity.class);
			// CLEAR_TOP finishes any activities above an existing HomeActivity instead of stacking
			// a second copy. NEW_TASK is still added because the context is not an activity.
			launcIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// pas une premiere activite
			Bundle bundle = new Bundle();
			bundle.putBoolean("first_launch", false);
			launcIntent.putExtras(bundle);
		}
		if(launcIntent != null) {
			ctx.startActivity(launcIntent);
		}
	}
}
