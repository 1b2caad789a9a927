/*
 * Launches navigation intents in one external navigation app, identified by its package name. send
 * accepts only the navigate action and adds FLAG_ACTIVITY_NEW_TASK. If the app has a launch intent
 * it first tries an implicit start in the default category, then falls back to an explicit
 * activity with ACTION_VIEW. If the app is not installed, its store page opens instead.
 */
package com.garvetor.android.crossapp;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class XAppIntentSender {

    private static final String APP_MICHELIN_NAVIGATION = "com.telsavel.android.michelintraffic";
    private final Context context;

    public XAppIntentSender(Context context) {
        this.context = context;
    }

    public void send(Intent intent) {
        assertActionIsKnown(intent);
        // Lets the activity start even when context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isApplicationInstalled()) {
            startMichelinNavigation(intent);
        } else {
            startMarketForApplication();
        }
    }

    private void assertActionIsKnown(Intent intent) {
        // A null action throws NullPointerException here, before the install check.
        if(intent.getAction().equals("com.garvetor.intent.NAVIGATE")) return;
        throw new IllegalArgumentException("Unknown action: " + intent.getAction());
    }


    /**
     * The app counts as installed when the package manager returns a launch intent for its
     * package.
     */
    private boolean isApplicationInstalled() {
        return context.getPackageManager().getLaunchIntentForPackage(APP_MICHELIN_NAVIGATION) != null;
    }

    private void startMarketForApplication() {
        // Store URI that opens the details page for the navigation app's package.
        String url = "market://details?id=" + APP_MICHELIN_NAVIGATION;
        Uri amazonAppUrl = Uri.parse(url);
        Intent goMarket = new Intent(Intent.ACTION_VIEW,amazonAppUrl);
        goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goMarket);
    }

    /**
     * ActivityNotFoundException from the implicit start triggers the explicit fallback; exceptions
     * from the fallback itself are not caught.
     */
    private void startMichelinNavigation(Intent intent) {
        try {
            tryToStartMichelinNavigationV3_4AndSup(intent);
        }  catch (ActivityNotFoundException e) {
            startMichelinNavigationDestinationActivity(intent);
        }
    }

    private void tryToStartMichelinNavigationV3_4AndSup(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.startActivity(intent);
    }

    private void startMichelinNavigationDestinationActivity(Intent intent) {
        // The same intent is reused, so its data URI, query and NEW_TASK flag carry over; only the
        // action and the target component change.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setComponent(new ComponentName(APP_MICHELIN_NAVIGATION, APP_MICHELIN_NAVIGATION + ".activity.DestinationActivity"));
        context.startActivity(intent);
    }


}
