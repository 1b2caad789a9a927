/*
 * Sends tyre-set requests for a user signature through APIRestTyreSetRequest, with one action word
 * per operation ("list", "create", "update", "delete"). All four go through run, which can show a
 * progress dialog, executes the request asynchronously, and on finish, cancel or error dismisses
 * the dialog before calling the listener. setNeedProgressDialog must be called before a request
 * for the dialog to appear. getVehicleTyreSets then filters a returned list down to one vehicle.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.app.ProgressDialog;
import android.content.Context;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTyreSetRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tyre sets of the user's vehicles on the account server (list, add, update, delete),
 * with an optional progress dialog; each answer is the user's tyre sets.
 */
public class TyreSetSelector {

	public interface TyreSetsRequestListener {
		void onTyreSetsRequestFinish(List<APITyreSet> tyreSets);

		void onTyreSetsRequestError(Exception exception);

		void onTyreSetsRequestCancel();
	}

	/**
	 * Only handed back by getUserTyreSet; none of the requests here read it.
	 */
	private final APITyreSet userTyreSet;
	private boolean needProgressDialog;
	/**
	 * The dialog of the latest request that showed one; null when no dialog is up.
	 */
	private ProgressDialog progressDialog;

	/**
	 * @param userTyreSet the tyre set being edited, or null
	 */
	public TyreSetSelector(final APITyreSet userTyreSet) {
		this.userTyreSet = userTyreSet;
	}

	public APITyreSet getUserTyreSet() {
		return userTyreSet;
	}

	public void setNeedProgressDialog(final boolean needProgressDialog) {
		this.needProgressDialog = needProgressDialog;
	}

	/**
	 * @return the tyre sets of one vehicle.
	 */
	public static List<APITyreSet> getVehicleTyreSets(final List<APITyreSet> tyreSets, final String vehicleId) {
		List<APITyreSet> vehicleTyreSets = new ArrayList<APITyreSet>();
		for (APITyreSet tyreSet : tyreSets) {
			// A null vehicle id matches nothing and gives an empty list. The result is a new list,
			// and the input list is left unchanged.
			if (vehicleId != null && vehicleId.equals(tyreSet.getVehicleId())) {
				vehicleTyreSets.add(tyreSet);
			}
		}
		return vehicleTyreSets;
	}

	/**
	 * Fetches the user's tyre sets.
	 */
	public void requestTyreSets(final Context context, final String signature, final TyreSetsRequestListener listener) {
		// Listing sends an empty list; only the action word and the signature select the answer.
		run(context, new APIRestTyreSetRequest(signature, "list", new ArrayList<APITyreSet>()), listener);
	}

	public void addTyreSetsToAccount(final Context context, final String signature, final List<APITyreSet> tyreSets, final TyreSetsRequestListener listener) {
		run(context, new APIRestTyreSetRequest(signature, "create", tyreSets), listener);
	}

	public void updateTyreSetsOfAccount(final Context context, final String signature, final List<APITyreSet> tyreSets, final TyreSetsRequestListener listener) {
		run(context, new APIRestTyreSetRequest(signature, "update", tyreSets), listener);
	}

	public void deleteTyreSetFromAccount(final Context context, final String signature, final APITyreSet tyreSet, final TyreSetsRequestListener listener) {
		// The request takes a list, so the single tyre set is wrapped in a one-element list.
		List<APITyreSet> one = new ArrayList<APITyreSet>();
		one.add(tyreSet);
		run(context, new APIRestTyreSetRequest(signature, "delete", one), listener);
	}

	private void run(final Context context, final APIRestTyreSetRequest request, final TyreSetsRequestListener listener) {
		if (needProgressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.progress_view_default_message));
			progressDialog.show();
		}
		request.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyreSet>>() {
			@Override
			public void onFinish(final APIRequest<List<APITyreSet>> request, final List<APITyreSet> tyreSets) {
				// The dialog is dismissed before the listener runs, so the listener can start its
				// own UI straight away.
				hideProgress();
				listener.onTyreSetsRequestFinish(tyreSets);
			}

			@Override
			public void onCancel(final APIRequest<List<APITyreSet>> request) {
				hideProgress();
				listener.onTyreSetsRequestCancel();
			}

			@Override
			public void onError(final APIRequest<List<APITyreSet>> request, final Exception exception) {
				hideProgress();
				listener.onTyreSetsRequestError(exception);
			}
		});
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that a second hideProgress call, or a later request without a dialog,
			// does nothing.
			progressDialog = null;
		}
	}
}
