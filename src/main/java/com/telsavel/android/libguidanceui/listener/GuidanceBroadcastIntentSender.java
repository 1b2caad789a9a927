/*
 * Static helpers that broadcast guidance events as intents carrying only an action string, for any
 * receiver registered on those actions.
 */
package com.telsavel.android.libguidanceui.listener;

import android.content.Context;
import android.content.Intent;

import com.garvetor.android.mapmatching.logging.LoggingFacade;

public class GuidanceBroadcastIntentSender {

	public static final String	ACTION_GUIDANCE_MENU_CLICKED	= "com.telsavel.android.guidance.ACTION_GUIDANCE_MENU_CLICKED";
	public static final String	ACTION_GUIDANCE_STOP			= "com.telsavel.android.guidance.ACTION_GUIDANCE_STOP";

	public static void sendGuidanceActionMenuClicked(final Context context) {
		final Intent intent = new Intent(ACTION_GUIDANCE_MENU_CLICKED);
		context.sendBroadcast(intent);
	}

	public static void sendGuidanceActionStopped(final Context context) {
		final Intent intent = new Intent(ACTION_GUIDANCE_STOP);
		context.sendBroadcast(intent);
		// Stopping guidance also clears the logging session, which happens after the stop
		// broadcast has been sent.
		LoggingFacade.getInstance().clearSession();
	}
}
