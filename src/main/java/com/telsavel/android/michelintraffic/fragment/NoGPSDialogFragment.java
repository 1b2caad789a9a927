/*
 * A dialog fragment that tells the user location services are needed and offers a button that
 * opens the system location settings. newInstance(boolean) stores the cancelable choice in the
 * arguments bundle, and onCreateDialog reads it back. The no-argument factory leaves the arguments
 * unset, which is read as not cancelable. In that variant the negative button is labelled quit and
 * finishes the hosting activity after cancelling the dialog.
 */
package com.telsavel.android.michelintraffic.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.telsavel.android.michelintraffic.R;

public class NoGPSDialogFragment extends DialogFragment {

    private static final String KEY_CANCELABLE = "key_cancelable";
    
    /** Name used for fragement manager*/
    public static final String NAME = "NoGPSDialogFragment";

    /**
     * Creates a new instance for this dialog.
     *
     * @return
     */
    public static NoGPSDialogFragment newInstance() {
        return new NoGPSDialogFragment();
    }
    
    /**
     * Creates a new instance for this dialog.
     *
     * @return
     */
    public static NoGPSDialogFragment newInstance(final boolean isCancelable) {
        NoGPSDialogFragment noGPSDialogFragment = new NoGPSDialogFragment();
        final Bundle bundle = new Bundle();
        // Putting the flag in the arguments, not in a field, keeps it when the framework recreates
        // the fragment.
        bundle.putBoolean(KEY_CANCELABLE, isCancelable);
        noGPSDialogFragment.setArguments(bundle);
        return noGPSDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        
        final boolean isCancelable;
        if (getArguments() != null) {
            isCancelable = getArguments().getBoolean(KEY_CANCELABLE);
        } else {
            // With no arguments, as from newInstance(), the dialog is not cancelable and shows the
            // quit button.
            isCancelable = false;
        }
        
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        setCancelable(isCancelable);
        // The fragment's flag, not the builder's, decides dismissal: only the quit variant blocks
        // back and outside touches. isCancelable also changes the negative button's label and action.
        builder.setMessage(getString(R.string.location_service_needed) + " " + getString(R.string.location_message_activation)).setCancelable(false)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton(!isCancelable ? R.string.quit : R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        if (!isCancelable) {
                            // Runs after dialog.cancel(), so the dialog is closed before the
                            // hosting activity finishes.
                            getActivity().finish();
                        }
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
        return alert;
    }
}
