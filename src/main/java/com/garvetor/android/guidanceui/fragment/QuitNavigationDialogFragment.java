/*
 * Asks the user to confirm leaving guidance. On yes, it records stop statistics, broadcasts the
 * stop, clears the logging session and finishes the host activity. createDialog is the entry
 * point: it stores the community username in the arguments, which onCreateDialog reads back and
 * passes to the distance and tracking calls. Answering no only cancels the dialog.
 */
package com.garvetor.android.guidanceui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garvetor.android.catalogui.broadcast.BroadcastIntentSender;
import com.garvetor.android.catalogui.business.OrientationStatisticsBusiness;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidanceui.R;
import com.garvetor.android.guidanceui.activity.GuidanceActivity;
import com.garvetor.android.guidanceui.utils.DistanceTraveledLevelUtil;
import com.garvetor.android.guidanceui.utils.GuidanceStatUtils;
import com.garvetor.android.mapmatching.logging.LoggingFacade;

public class QuitNavigationDialogFragment extends DialogFragment {

	public static final String TAG = "QuitNavigationDialogFragment";
	private static final String COMMUNITY_USERNAME_KEY = "community_username";

	/**
	 * Storing the username in the arguments lets it reach onCreateDialog again after the fragment
	 * is recreated.
	 */
	public static QuitNavigationDialogFragment createDialog(
			String communityUsername) {
		QuitNavigationDialogFragment frag = new QuitNavigationDialogFragment();
		Bundle args = new Bundle();
		args.putString(COMMUNITY_USERNAME_KEY, communityUsername);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// With no activity, or one that is finishing, no dialog is built and null is returned.
		if (getActivity() != null && !getActivity().isFinishing()) {
			final String communityUsername = getArguments().getString(
					COMMUNITY_USERNAME_KEY);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			final AlertDialog alert;
			builder.setMessage(getString(R.string.dialog_quit_navigation))
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, int id) {
									// Statistics and logging run before finish, so getActivity
									// still returns the host; the cast below requires the host to
									// be a GuidanceActivity.
									DistanceTraveledLevelUtil
											.sendDistanceTraveledLevelOnguidanceStop(
													getActivity(),
													communityUsername);
									BroadcastIntentSender
											.sendGuidanceActionStopped(getActivity());
									((GuidanceActivity) getActivity())
											.computeDurationOrientationStat();
									new OrientationStatisticsBusiness(
											getActivity())
											.onStopInGuidage();

									// The tracked view combines the saved travel option, the
									// current itinerary and the username into the stop parameters.
									final TravelRequestOption travelRequestOption = OptionItineraryDAO
											.getSavedTravelRequestOption(getActivity());
									NavigationTracker
											.getInstance()
											.logView(
													"guidance.stop",
													GuidanceStatUtils
															.getItiParameters(
																	travelRequestOption,
																	GuidanceItinerary
																			.getActualGuidanceItinerary(getActivity()
																					.getApplicationContext()),
																	communityUsername));
									LoggingFacade.getInstance().clearSession();
									getActivity().finish();

								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			alert = builder.create();
			alert.show();
			return alert;
		}
		return null;

	}
}
