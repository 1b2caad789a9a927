/*
 * Turns three app-specific broadcast actions into activity launches. The menu action opens
 * MenuActivity and forwards whether a guidance-stop control should show. The start-navigation
 * action opens DestinationActivity. The guidance-stop action returns to HomeActivity, marked as
 * not a first launch. Any other action starts nothing.
 */
package com.telsavel.android.michelintraffic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvetor.android.catalogui.broadcast.BroadcastIntentSender;
import com.telsavel.android.michelintraffic.activity.DestinationActivity;
import com.telsavel.android.michelintraffic.activity.HomeActivity;
import com.telsavel.android.michelintraffic.activity.MenuActivity;

public class GuidanceBroadcastReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context ctx, Intent intent) {
		String action = intent.getAction(); 
		Intent launcIntent = null;

		if (action.equals("com.telsavel.android.michelintraffic.ACTION_MENU_CLICKED")){ 
			launcIntent = new Intent(ctx, MenuActivity.class); 
			boolean showGuidanceStop = intent.getBooleanExtra(BroadcastIntentSender.SHOW_GUIDANCE_STOP_KEY, false);
			launcIntent.putExtra(BroadcastIntentSender.SHOW_GUIDANCE_STOP_KEY, showGuidanceStop); 
			// A receiver's context is not an activity, so Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from it.
			launcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		}
		
		if (action.equals("com.telsavel.android.michelintraffic.ACTION_START_NAVIGATION")){ 
            launcIntent = new Intent(ctx, DestinationActivity.class); 
            launcIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
        }
		
		if (action.equals("com.telsavel.android.michelintraffic.ACTION_GUIDANCE_STOP")){ 
		    launcIntent = new Intent(ctx, HomeActivity.class); 
		    // setFlags replaces all flags, so NEW_TASK must be added after it. CLEAR_TOP reuses an
		    // existing HomeActivity and finishes the activities above it.
		    launcIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            launcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		    Bundle bundle = new Bundle(); 
		    bundle.putBoolean("first_launch", false);
            launcIntent.putExtras(bundle); 
		}
		
		if(launcIntent != null) {
			ctx.startActivity(launcIntent); 
		}
	}

}
