/*
 * Builds an indeterminate progress dialog whose message is a string resource id kept in the
 * fragment's arguments. newInstance stores the id and onCreateDialog reads it back, so the message
 * is still there when the platform recreates the fragment from its arguments.
 */
package com.telsavel.android.michelintraffic.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Indeterminate progress dialog showing one message, given as a string resource.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    public static ProgressDialogFragment newInstance(int messageResId) {
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(KEY_MESSAGE, messageResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // This needs the fragment to be built through newInstance, the only place here that sets
        // the arguments.
        dialog.setMessage(getString(getArguments().getInt(KEY_MESSAGE)));
        dialog.setIndeterminate(true);
        return dialog;
    }
}
