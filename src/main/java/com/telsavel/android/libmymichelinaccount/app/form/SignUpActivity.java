/*
 * Sign-up form that needs the current terms-of-use version before it can create an account. The
 * termsOfUseToValidate field links init, the terms button, setRequest and instance-state saving,
 * so a fetched version is reused and kept across a recreate. setRequest either uses the cached
 * terms or fetches them first, then calls startSignUpRequest. That method stamps the version on
 * the account built from the form and calls SessionHelper.createAccount. On success it may store
 * the credentials, sends the login broadcast and opens the next logged-in screen. Up navigation is
 * handled here rather than left to the default.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.LoggedInWorkflowState;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.listener.TermsOfUseRequestListener;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

public class SignUpActivity extends BaseFormActivity {
	
	private static final String REQUIRED_FIELD_INDICATOR = " *";
	/**
	 * Field codes passed unchanged to Fields.setFields to choose the inputs of the sign-up form.
	 */
	protected final static int[] DEFAULT_FIELDS = 
			new int[] { 16,
						16384, 
						32, 
						512, 
						65536,
						131072};
	
	
	private static final String TERMS_OF_USE = "TERMS_OF_USE";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		
		// The bundle is null on first launch; after a recreate the terms saved in
		// onSaveInstanceState are restored here, so they are not fetched again.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(TERMS_OF_USE)) {
				termsOfUseToValidate = (APITermsOfUse) savedInstanceState.get(TERMS_OF_USE);
			}
		}
		
		if (termsOfUseToValidate == null) {
			// This call has no listener, so nothing here reacts to the reply; the button and
			// setRequest still check the field and fetch again if it is null.
			fetchLastTermsOfUseVersionInfo(null);
		}
		
		getSupportActionBar().setTitle(R.string.sign_up);
		
		validateButton.setText(getResources().getString(R.string.validate));
		
		// Required inputs get " *" appended to their hint, e.g. the password hint becomes its
		// label followed by " *".
		pseudoView.setHint(getResources().getString(R.string.pseudo).concat(REQUIRED_FIELD_INDICATOR));
		passwordView.setHint(getResources().getString(R.string.password).concat(REQUIRED_FIELD_INDICATOR));
		emailView.setHint(getResources().getString(R.string.email).concat(REQUIRED_FIELD_INDICATOR));
		
		validateButton.setEnabled(false);
		displayTermsOfUseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the fetch fails nothing opens, and the next tap tries again because the
				// field stays null.
				if (termsOfUseToValidate == null) {
					fetchLastTermsOfUseVersionInfo(new TermsOfUseRequestListener() {

						@Override
						public void onTermsRequestError(Exception e) {
							// Nothing to do
						}

						@Override
						public void onTermsReceived(APITermsOfUse termsOfUse) {
							termsOfUseToValidate = termsOfUse;
							
							openWebIntent(false, null, termsOfUseToValidate);
						}
					});
				} else {
					openWebIntent(false, null, termsOfUseToValidate);
				}
			}
		});
		
		registerLogoutReceiver();
		registerLoginReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		if (termsOfUseToValidate != null) {
			// Stored only when present, under the same key that init checks before reading it
			// back.
			savedInstanceState.putParcelable(TERMS_OF_USE, termsOfUseToValidate);
		}
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void startSignUpRequest(int termsOfUseVersion) {
		
		showProgress(true, R.string.signing_progress);
		
		final MMAAccount userAccount = updateAccountInformationWithFormFields();
		// The accepted terms version goes on the account before creation, so the request records
		// which version the user agreed to.
		userAccount.setTermsAcceptance(termsOfUseVersion);
		SessionHelper userSessionHelper = SessionHelper.getInstance();
		userSessionHelper.createAccount(SignUpActivity.this, userAccount, 
				new SessionHelper.MMAAccountRequestListener(){
			@Override
			public void onAccountRequestError(APIRequest<MMAAccount> request,
					Exception exception) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (exception.getMessage() != null) {
					setFormFieldsErrors(exception.getMessage());
				}
			}

			@Override
			public void onAccountRequestCancel(
					APIRequest<MMAAccount> request) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onAccountRequestFinish(
					APIRequest<MMAAccount> request,
					APIAccount responseObject) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				
				// Credentials are saved only when the remember-me box is both visible and checked;
				// the password typed in the form is copied onto the response before it is saved.
				if (rememberMeCheckBox.getVisibility() == View.VISIBLE && rememberMeCheckBox.isChecked()) {
					responseObject.setPassword(userAccount.getPassword());
					SessionHelper.getInstance().saveAccountDataInSystem(responseObject, SignUpActivity.this);
				}
				
				// As in the profile screen, the broadcast precedes starting the next activity.
				sendLoginBroadcast();
				LoggedInWorkflowState.startNextActivity(SignUpActivity.this);
			}
		});
	}
	
	@Override
	protected void setRequest() {		
		if (termsOfUseToValidate != null) {
			startSignUpRequest(termsOfUseToValidate.getVersion());
		} else {
			// With no cached terms, the sign-up waits for the fetch; on error no request starts
			// and no progress was shown yet.
			fetchLastTermsOfUseVersionInfo(new TermsOfUseRequestListener() {

				@Override
				public void onTermsRequestError(Exception e) {
					// Nothing to do
				}

				@Override
				public void onTermsReceived(APITermsOfUse termsOfUse) {
					termsOfUseToValidate = termsOfUse;
					startSignUpRequest(termsOfUseToValidate.getVersion());
				}
			});
		}
	}
	
	@Override
	protected Fields getFieldsToBeDisplayed() {
		Fields signupFields = new Fields();
		signupFields.setFields(DEFAULT_FIELDS);
		return signupFields;
	}
	
	@Override
	public void onDestroy() {
		unregisterLoginReceiver();
		unregisterLogoutReceiver();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Only the home item is handled here and reports true; every other item falls through to
		// super.
		boolean superCallNeeded = true;
		switch(item.getItemId()) {
		case android.R.id.home:
			superCallNeeded = false;
			Intent upIntent = NavUtils.getParentActivityIntent(this);
		    // When the parent is outside this task, a new back stack is built so that Up leads
		    // somewhere sensible instead of leaving the app.
		    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
		        // This activity is NOT part of this app's task, so create a new task
		        // when navigating up, with a synthesized back stack.
		        TaskStackBuilder.create(this)
		                // Add all of this activity's parents to the back stack
		                .addNextIntentWithParentStack(upIntent)
		                // Navigate up to the closest parent
		                .startActivities();
		    } else {
		        // This activity is part of this app's task, so simply
		        // navigate up to the logical parent activity.
		        NavUtils.navigateUpTo(this, upIntent);
		    }
			
			break;
		}

		return superCallNeeded ? super.onOptionsItemSelected(item) : true;
	}

}
