/*
 * Shows one coming event in a dialog built around a ComingEventDetailsView. The dialog closes on a
 * tap on the view, on the neutral button, on a touch outside, or when a timer runs out. The event
 * travels through the fragment arguments and is kept across state saves. onCreate records a
 * creation time, each onResume schedules dismissal for what remains of the 20 second window from
 * that time, and onStop removes any pending dismissal.
 */
package com.garvetor.android.roamingui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.garvetor.android.roamingui.view.ComingEventDetailsView;
import com.garvetor.android.roamingui.viewmodel.ComingEventViewModel;

import java.util.Date;

/**
 * A DialogFragment that displays a given coming event, with the distance till it
 * and its name. Dismissed when touched or when the neutral button is clicked
 */
public class ComingEventDetailsDialogFragment extends DialogFragment {
    /**
     * Tag to use in order to display a FragmentDialog (using .show())
     */
    public static final String TAG = "EVENT_FRAG_TAG";

    /**
     * Bundle key used for the event in both the arguments and the saved state.
     */
    private static final String KEY_FUTUR_EVENT = "FUTUR_EVENT";

    /**
     * Dismiss after showing it after 20 seconds.
     */
    private static final int DELAY_DISMISS = 20000;

    /**
     * Bound to the looper of the thread that creates the fragment; the dismiss runnable is posted
     * to and removed from it.
     */
    private final Handler handler = new Handler();

    /**
     * Creation time in milliseconds. It is reset whenever onCreate runs, so a recreated dialog
     * starts a fresh window.
     */
    private long creationTimeStamp;

    private ComingEventViewModel futurEvent;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     *
     * @param futurEvent the future event to display
     * @return instance of ComingEventDetailsDialogFragment
     */
    public static ComingEventDetailsDialogFragment newInstance(ComingEventViewModel futurEvent) {
        ComingEventDetailsDialogFragment dialogFragment = new ComingEventDetailsDialogFragment();
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_FUTUR_EVENT, futurEvent);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creationTimeStamp = new Date().getTime();
        // A saved state takes precedence over the arguments, so after recreation the event written
        // in onSaveInstanceState is used.
        if(savedInstanceState != null) {
            futurEvent = savedInstanceState.getParcelable(KEY_FUTUR_EVENT);
        } else {
            futurEvent = getArguments().getParcelable(KEY_FUTUR_EVENT);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(KEY_FUTUR_EVENT, futurEvent);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_DeviceDefault_Light_Dialog));
        ComingEventDetailsView view = new ComingEventDetailsView(getActivity());
        view.update(futurEvent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
            }
        });
        builder.setView(view).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        createDismissHandler();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending dismissal so it cannot run while stopped; the next onResume posts it
        // again with the remaining time.
        handler.removeCallbacks(dismissRunnable);
    }

    /**
     * Example: resumed 5000 ms after creation, the delay is 15000 ms; resumed after 25000 ms, the
     * delay is negative, so dismissal is posted to run at once.
     */
    private void createDismissHandler() {
        long currentTime = new Date().getTime();
        long timePassed = currentTime - creationTimeStamp;
        long dismissDelay = DELAY_DISMISS - timePassed;
        if(dismissDelay > 0) {
            handler.postDelayed(dismissRunnable, dismissDelay);
        } else {
            handler.post(dismissRunnable);
        }
    }
}
