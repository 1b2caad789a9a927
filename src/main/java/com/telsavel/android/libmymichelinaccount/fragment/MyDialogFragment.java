/*
 * newInstance stores the app map, the favourite, the name of the extra and a string list in the
 * arguments. onCreateDialog turns the map into parallel arrays of ids and labels, so the tapped
 * index picks an app id. openIn then launches that package with the favourite attached.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Offers the apps that can open a favourite (target app id to menu label); the chosen app is
 * started with the favourite under its favourite key.
 */
public class MyDialogFragment extends DialogFragment {

    private static final String TAG = MyDialogFragment.class.getSimpleName();

    private static final String APPS_KEY = "apps";
    private static final String ITEM_KEY = "item";
    private static final String FAVORITE_KEY = "favorite_key";
    private static final String STATS_KEY = "stats";

    public static MyDialogFragment newInstance(HashMap<String, String> targetAppMenuLabels, APIFavoriteItem item,
            String favoriteKey, ArrayList<String> statsToSend) {
        MyDialogFragment fragment = new MyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(APPS_KEY, targetAppMenuLabels);
        bundle.putParcelable(ITEM_KEY, item);
        bundle.putString(FAVORITE_KEY, favoriteKey);
        bundle.putStringArrayList(STATS_KEY, statsToSend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final HashMap<String, String> apps = (HashMap<String, String>) getArguments().getSerializable(APPS_KEY);
        // The keys are copied once into an array so labels[i] and appIds[i] stay paired; HashMap
        // order is unspecified, so the menu order may differ from the order the caller filled the
        // map.
        final String[] appIds = apps.keySet().toArray(new String[0]);
        String[] labels = new String[appIds.length];
        for (int i = 0; i < appIds.length; i++) {
            labels[i] = apps.get(appIds[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into labels, and therefore into appIds as well.
                        openIn(appIds[which]);
                    }
                })
                .create();
    }

    private void openIn(String targetAppId) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity; the tap then only logs a warning.
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(targetAppId);
        if (intent == null) {
            Log.w(TAG, "App not installed: " + targetAppId);
            return;
        }
        APIFavoriteItem item = getArguments().getParcelable(ITEM_KEY);
        // The extra's name comes from the caller, so the receiving app has to read the favourite
        // under that same key.
        intent.putExtra(getArguments().getString(FAVORITE_KEY), item);
        // startActivity can still throw ActivityNotFoundException; the catch keeps the dialog tap
        // from crashing the app.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "Could not open " + targetAppId, e);
        }
    }
}
