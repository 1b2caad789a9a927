/*
 * Shows a modal alert asking the user to turn on location services, with a button that opens the
 * system location settings. The optional cancelable argument decides whether back or an outside
 * tap can dismiss the dialog and whether the negative button reads cancel or quit. When the dialog
 * is not cancelable, that button also finishes the hosting activity.
 */
package com.garvetor.android.catalogui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garvetor.android.catalogui.R;

public class NoGPSDialogFragment extends DialogFragment  {

    /**
     * Absent when the no-argument newInstance is used, which onCreateDialog treats as not
     * cancelable.
     */
    private static final String KEY_CANCELABLE = "key_cancelable";
    
    public static final String NAME = "NoGPSDialogFragment";
    
    /**
     * No arguments are set, so getArguments returns null and the dialog shows quit and closes the
     * activity.
     */
    public static NoGPSDialogFragment newInstance() {
        return new NoGPSDialogFragment();
    }
    
    public static NoGPSDialogFragment newInstance(boolean cancelable) {
        NoGPSDialogFragment fragment = new NoGPSDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CANCELABLE, cancelable);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        // Stays false unless arguments exist, and getBoolean also returns false when the key is
        // missing.
        boolean cancelable = false;
        if (getArguments() != null) {
            cancelable = getArguments().getBoolean(KEY_CANCELABLE);
        }
        
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        
        
        // A final copy is needed because the anonymous click listener below captures it.
        final boolean cancelableFinal = cancelable;
        // The fragment's flag decides whether back or an outside tap can dismiss the dialog.
        setCancelable(cancelableFinal);
        
        
        
        
        // The builder is always made not cancelable. The flag also changes the negative button's
        // label and whether that button finishes the activity.
        alertBuilder.setMessage(getString(R.string.location_service_needed)
                + " " + getString(R.string.location_message_activation))
                .setCancelable(false)
                .setPositiveButton(R.string.settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }
                )
                .setNegativeButton((!cancelableFinal) ? R.string.quit : R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                // Cancels the dialog first; in the non-cancelable case the
                                // activity is then finished too.
                                dialog.cancel();
                                if (!cancelableFinal) {
                                    getActivity().finish();
                                }
                                
                            }
                        }
                );
        final AlertDialog alert = alertBuilder.create();
        alert.show();
        return alert;
        
        
    }
    
    
}
