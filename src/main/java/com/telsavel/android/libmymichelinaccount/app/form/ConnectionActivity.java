package com.telsavel.android.libmymichelinaccount.app.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.LoggedInWorkflowState;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;

/**
 * Login form. Login and logout receivers are registered in onCreate and unregistered in onDestroy,
 * before super.onDestroy.
 */
public class ConnectionActivity extends BaseFormActivity {

	/**
	 * List of {@link Fields field} displayed on this form view.
	 */
	protected static final int[] DEFAULT_FIELDS = { 32, 512, 1024, 131072 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.registerLogoutReceiver();

		this.registerLoginReceiver();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		getSupportActionBar().setTitle(R.string.log_in);

		// Set action label for IME/softKey of password field.
		this.passwordView.setImeActionLabel(getResources().getString(R.string.log_in), R.id.imeActionValidate);

		// A new user creates an account from here.
		View signUpButton = findViewById(R.id.form_sign_up);
		signUpButton.setVisibility(View.VISIBLE);
		signUpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ConnectionActivity.this, SignUpActivity.class));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

		if (item.getItemId() == android.R.id.home) {
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure. For more details, see the Navigation pattern on Android Design:
			//
			// http://developer.android.com/design/patterns/navigation.html#up-vs-back
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new task when navigating up, with a synthesized back stack.
				TaskStackBuilder.create(this)
						// Add all of this activity's parents to the back
						// stack
						.addNextIntentWithParentStack(upIntent)
						// Navigate up to the closest parent
						.startActivities();
			} else {
				// This activity is part of this app's task, so simply navigate
				// up to the logical parent activity.
				NavUtils.navigateUpTo(this, upIntent);
			}

			consumed = true;
		} else {
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	@Override
	protected void setRequest() {
		showProgress(true, R.string.log_in_progress);
		MMAAccount userAccount = new MMAAccount();
		userAccount.setEmail(emailView.getText().toString());
		// Only the password is trimmed; the email is sent as typed.
		userAccount.setPassword(passwordView.getText().toString().trim());

		// Configure profile storage and try to retrieve profile informations
		SessionHelper userSessionHelper = SessionHelper.getInstance();

		// Every callback dismisses the dialog if one is shown; only an error also shows a toast.
		userSessionHelper.connectAccount(this, userAccount, new SessionHelper.MMAAccountCustomRequestListener() {

			@Override
			public void onAccountRequestError(Exception e) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(ConnectionActivity.this, ConnectionActivity.this.getResources().getString(R.string.error_authentication), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAccountRequestCancel() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onAccountRequestFinish(MMAAccount responseObject) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				responseObject.setPassword(userAccount.getPassword()); // Put
																		// the
																		// password
																		// in
																		// in
																		// case
																		// we
																		// want
																		// to
																		// put
																		// in
																		// the
																		// system
																		// manager

				checkIfTermsOfUseChanged(responseObject);
			}

		});
	}

	@Override
	protected Fields getFieldsToBeDisplayed() {
		Fields logInFields = new Fields();
		logInFields.setFields(ConnectionActivity.DEFAULT_FIELDS);
		return logInFields;
	}

	@Override
	public void onDestroy() {
		this.unregisterLoginReceiver();
		this.unregisterLogoutReceiver();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * If newer terms of use are pending, the terms page is opened and login does not finish here.
	 * Nothing happens at all if no required terms are supplied.
	 */
	private void checkIfTermsOfUseChanged(MMAAccount userAccount) {

		// check if terms of use identical
		if (!userAccount.hasValidatedLastTermsOfUse()) {
			if (userAccount.getRequiredTermsOfUse() != null) {
				this.openWebIntent(true, null, userAccount.getRequiredTermsOfUse());
			}
		} else {
			// Credentials are saved only when remember-me is both visible and checked. Otherwise,
			// autoconnect is turned off for this email.
			if (this.rememberMeCheckBox.getVisibility() == View.VISIBLE && this.rememberMeCheckBox.isChecked()) {
				// Set automatic connection to true
				SessionHelper.getInstance().saveAccountDataInSystem(userAccount, ConnectionActivity.this);

			} else {
				// Reset autologin if the connectaccount is not set to remember
				// me
				if (userAccount != null) {
					SessionHelper.getInstance().setAutoconnectValue(ConnectionActivity.this, userAccount.getEmail(), false);
				}
			}

			// Manually set the user to being logged in.
			this.sendLoginBroadcast();

			// A "fwd_next_intent" extra, if present, replaces the default logged-in flow.
			Intent nextIntent = (Intent) getIntent().getParcelableExtra("fwd_next_intent");
			if (nextIntent != null) {
				startActivity(nextIntent);
			} else {
				LoggedInWorkflowState.startNextActivity(this);
			}
		}

	}

	@Override
	protected void postValidationAction(EditText editTextWithFocus) {
		// The validation action submits the login rather than just hiding the keyboard.
		setRequest();
	}

}
