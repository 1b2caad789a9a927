/*
 * Profile form screen that sends the edited account and two checkbox choices through
 * SessionHelper.updateAccount, then broadcasts a login and moves on to the next logged-in screen.
 * Login and logout receivers are registered in onCreate and released in onDestroy before super.
 * The form fields come from getFieldsToBeDisplayed. Both the back key and a successful update send
 * the login broadcast, so leaving this screen by either path ends the same way.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.os.Bundle;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.LoggedInWorkflowState;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

public class MoreAboutYouActivity extends BaseProfileActivity {

	/**
	 * Field codes handed unchanged to Fields.setFields to pick which inputs this form shows; edit
	 * this array to change the form.
	 */
	protected final static int[] DEFAULT_FIELDS = new int[] { 1, 8, 4, 2048, 64, 128, 256, 4096 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister calls in onDestroy, so each registration is released once
		// when the screen is destroyed.
		registerLogoutReceiver();
		registerLoginReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		
		getSupportActionBar().setTitle(R.string.tell_us_more);
		// Up is hidden because leaving this screen is routed through onBackPressed, which still
		// sends the login broadcast.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}
	
	@Override
	protected void setRequest() {
		showProgress(true, R.string.progress_view_default_message);
		// The account is rebuilt from the form contents at submit time, and the two checkbox
		// states are read at this moment and not cached.
		SessionHelper.getInstance().updateAccount(updateAccountInformationWithFormFields(), michelinEuropeCheckBox.isChecked(), partnersCheckBox.isChecked(), 
				new SessionHelper.MMAAccountRequestListener() {
			
			@Override
			public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				goToHomeScreen();
			}
			
			@Override
			public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// A null message leaves the form untouched, so the user only sees the progress
				// dialog close.
				if (exception.getMessage() != null) {
					setFormFieldsErrors(exception.getMessage());
				}				
			}
			
			@Override
			public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});

	}
	
	protected void goToHomeScreen() {		
		// The broadcast goes out before the next activity starts, so listeners learn of the login
		// first.
		sendLoginBroadcast();
		LoggedInWorkflowState.startNextActivity(this);
	}

	@Override
	protected Fields getFieldsToBeDisplayed() {
		Fields signUpFields = new Fields();
		signUpFields.setFields(DEFAULT_FIELDS);
		return signUpFields;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		unregisterLoginReceiver();
		unregisterLogoutReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Instead of going back, notify the login and close this screen
		sendLoginBroadcast();
		// The screen closes rather than returning to the previous form.
		finish();
	}

}
