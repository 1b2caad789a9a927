/*
 * Builds implicit broadcast intents for three navigation events and sends them through the given
 * Context. Only the menu-click broadcast carries data: a boolean stored under
 * SHOW_GUIDANCE_STOP_KEY.
 */
package com.garvetor.android.catalogui.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadcastIntentSender {
    
    public static final String ACTION_MENU_CLICKED = "com.telsavel.android.michelintraffic.ACTION_MENU_CLICKED";
    public static final String ACTION_GUIDANCE_STOP = "com.telsavel.android.michelintraffic.ACTION_GUIDANCE_STOP";
    public static final String ACTION_START_NAVIGATION = "com.telsavel.android.michelintraffic.ACTION_START_NAVIGATION";
    
    /**
     * Not final, so reassigning it changes the key this sender writes; receivers must read the
     * same value.
     */
    public static String SHOW_GUIDANCE_STOP_KEY = "com.telsavel.android.michelintraffic.SHOW_GUIDANCE_STOP";

    /**
     * Receivers get showStopNavigationButton as a boolean extra; the other two broadcasts carry no
     * extras.
     */
    public static void sendActionMenuClicked(Context ctx, boolean showStopNavigationButton) {
        Intent intent = new Intent(ACTION_MENU_CLICKED);
        intent.putExtra(SHOW_GUIDANCE_STOP_KEY, showStopNavigationButton);
        ctx.sendBroadcast(intent);
    }
    
    public static void sendActionStartNavigation(Context ctx) {
        Intent intent = new Intent(ACTION_START_NAVIGATION);
        ctx.sendBroadcast(intent);
    }

    public static void sendGuidanceActionStopped(Context ctx) {
        Intent intent = new Intent(ACTION_GUIDANCE_STOP);
        ctx.sendBroadcast(intent);
    }
}
