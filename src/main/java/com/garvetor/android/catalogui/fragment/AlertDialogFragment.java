/*
 * Shows an alert dialog whose title, message, icon, optional button labels and optional
 * auto-dismiss delay all travel in the argument bundle. Button clicks are posted on the shared bus
 * as Positive, Negative or Neutral click events that carry the tag given to newInstance, so
 * subscribers can tell dialogs apart. With a positive delay, a handler dismisses the dialog once
 * that many milliseconds have passed since onCreate. The timer is re-armed in onResume and
 * cancelled in onPause. openDialog shows a dialog only when no fragment with the same tag is
 * already in the manager.
 */
package com.garvetor.android.catalogui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.garvetor.android.mapmatching.utils.BusProvider;

import java.util.Date;

public class AlertDialogFragment extends DialogFragment {

	private static final String KEY_DELAY = "key_delay";
	private static final String KEY_NEUTRAL_TEXT = "key_neutral_text";
	private static final String KEY_NEGATIVE_TEXT = "key_negative_text";
	private static final String KEY_POSITIVE_TEXT = "key_positive_text";
	private static final String KEY_TITLE = "key_title";
	private static final String KEY_MESSGAE = "key_message";
	private static final String KEY_ICON_ID = "key_icon_id";
	private static final String KEY_TAG = "key_tag";

	/**
	 * Wall-clock time from onCreate; the dismiss timer counts from here rather than from each
	 * resume, so time spent paused still counts.
	 */
	private long creationTimeStamp;
	private final Handler handler = new Handler();
	/**
	 * The same instance is posted by createDismissHandler and removed by removeCallBacks, which
	 * lets removal find the pending post.
	 */
	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
            dismiss();
		}
	};
	
	/**
	 * Auto-dismiss delay in milliseconds, read from the arguments in onAttach; -1 or any value up
	 * to 0 disables auto-dismiss.
	 */
	private long delay = -1;

	/**
	 * Base of the bus click events; the tag lets a subscriber ignore clicks coming from other
	 * dialogs.
	 */
	public static class Event {
		
		private String mTag;
		
		public Event(String tag) {
			mTag = tag;
		}
		
		public String getTag() {
			return mTag;
		}
		
	}
	
	public static class NeutralClickEvent extends Event {
		
		public NeutralClickEvent(String tag) {
			super(tag);
		}
		
	}

	public static class NegativeClickEvent extends Event {
		
		public NegativeClickEvent(String tag) {
			super(tag);
		}
		
	}

	public static class PositiveClickEvent extends Event {
		
		public PositiveClickEvent(String tag) {
			super(tag);
		}
		
	}

	/**
	 * Builds on the four-argument factory and adds the delay to the same bundle.
	 */
	public static AlertDialogFragment newInstance(String tag, String title, String message, int iconID, long delay) {
		final AlertDialogFragment f = newInstance(tag, title, message, iconID);
	    Bundle args = f.getArguments();
	    args.putLong(KEY_DELAY, delay);
	    f.setArguments(args);
	    
	    return f;
	}
	
	/**
	 * No button labels are stored, so onCreateDialog falls back to a single OK button.
	 */
	public static AlertDialogFragment newInstance(String tag, String title, String message, int iconID) {
	    AlertDialogFragment f = new AlertDialogFragment();

	    Bundle args = new Bundle();
	    args.putString(KEY_TITLE, title);
	    args.putString(KEY_MESSGAE, message);
	    args.putInt(KEY_ICON_ID, iconID);
	    args.putString(KEY_TAG, tag);
	    f.setArguments(args);

	    return f;
	}

	/**
	 * A null label leaves that button out; if all three are null, the dialog gets the default OK
	 * button.
	 */
	public static AlertDialogFragment newInstance(String tag, String title, String message, int iconID, String positiveButtonText, String negativeButtonText, String neutralButtonText) {
	    final AlertDialogFragment f = newInstance(tag, title, message, iconID);
	    Bundle args = f.getArguments();
	    args.putString(KEY_POSITIVE_TEXT, positiveButtonText);
	    args.putString(KEY_NEGATIVE_TEXT, negativeButtonText);
	    args.putString(KEY_NEUTRAL_TEXT, neutralButtonText);
	    f.setArguments(args);
	    
	    return f;
	}

	/**
	 * open the dialog
	 * 
	 * @param activity the activity containing the dialog
	 * @param dialogFragment the dialog to open
	 * @param tag the tag of the dialog
	 */
	public static void openDialog(FragmentActivity activity, DialogFragment dialogFragment, String tag) {
		if (activity != null) {
			FragmentManager manager = activity.getSupportFragmentManager();
			// Skips showing when a fragment with this tag already exists, so repeated calls do not
			// stack dialogs; a null activity does nothing.
			if (manager.findFragmentByTag(tag) == null) {
				dialogFragment.show(manager, tag);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The delay is read here, before onCreate and onResume rely on it; a missing key gives
			// -1.
			delay = getArguments().getLong(KEY_DELAY, -1);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnDialogClickListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		creationTimeStamp = new Date().getTime();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Create dismiss handler
		createDismissHandler();
	}
	
	@Override
	public void onPause() {		
		super.onPause();
		
		// Remove dismiss handler callbacks
		removeCallBacks();
	}
	
	private void removeCallBacks() {
		// Only a positive delay ever posts the runnable, so the same check guards removal.
		if (delay > 0) {
			handler.removeCallbacks(dismissRunnable);
		}
	}
	
	private void createDismissHandler() {
		
		if (delay > 0) {
			long timePassed = new Date().getTime() - creationTimeStamp;
			
			// Remaining time is the delay minus the time since creation. For example, a delay of
			// 5000 with 2000 ms elapsed posts dismissal after 3000 ms, while resuming after 6000
			// ms posts it to run at once.
			long newDelay = delay - timePassed;
			if (newDelay > 0) {
				handler.postDelayed(dismissRunnable, newDelay);
			}
			else {
				handler.post(dismissRunnable);
			}
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String title = getArguments().getString(KEY_TITLE);
		final String message = getArguments().getString(KEY_MESSGAE);
		final int iconID = getArguments().getInt(KEY_ICON_ID);
		final String positiveButtonText = getArguments().getString(KEY_POSITIVE_TEXT);
		final String negativeButtonText = getArguments().getString(KEY_NEGATIVE_TEXT);
		final String neutralButtonText = getArguments().getString(KEY_NEUTRAL_TEXT);
		final String tag = getArguments().getString(KEY_TAG);


		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setIcon(iconID)
			.setTitle(title)
			.setMessage(message);
		
		// An explicit button is added only for each non-null label, and each button's click posts
		// its own event type with the tag.
		if (positiveButtonText != null || negativeButtonText != null || neutralButtonText != null) {
			if (positiveButtonText != null) {
				builder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						BusProvider.getInstance().post((new PositiveClickEvent(tag)));
					}
				});
			}		
			if (negativeButtonText != null) {
				builder.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						BusProvider.getInstance().post(new NegativeClickEvent(tag));
					}
				});
			}
			if (neutralButtonText != null) {
				builder.setNeutralButton(neutralButtonText,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						BusProvider.getInstance().post(new NeutralClickEvent(tag));
					}
				});
			}
		}
		else {
			// Add OK button by default
			
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				// The default OK button posts the same PositiveClickEvent an explicit positive
				// button would.
				public void onClick(DialogInterface dialog, int whichButton) {
					BusProvider.getInstance().post(new PositiveClickEvent(tag));
				}
			});
		}
		

		return builder.create();
	}
}
