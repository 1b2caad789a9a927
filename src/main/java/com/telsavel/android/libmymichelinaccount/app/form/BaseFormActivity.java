/*
 * Holds the machinery shared by the account forms. onCreate sets the common layout and calls init,
 * which gets the subclass's field codes, looks up every view and joins the validate paths.
 * validateForm leads either to postValidationAction or to the subclass's setRequest, and server
 * messages come back through setFormFieldsErrors. The terms helpers fetch the terms and, after
 * acceptance, update the account, broadcast the sign-in and hand over to LoggedInWorkflowState.
 * Subclasses register and unregister the login and logout receivers.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.LoggedInWorkflowState;
import com.telsavel.android.libmymichelinaccount.app.MMABaseFragmentActivity;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.listener.TermsOfUseRequestListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

/**
 * Base of the account forms. One layout holds every field; a form shows the fields whose codes
 * its {@link #getFieldsToBeDisplayed()} lists (the codes of {@link Fields}) and hides the others
 * (the layout hides the profile's own fields until {@link BaseProfileActivity} shows them). The
 * validate button, on every form, (or the keyboard's validate action) checks the required fields
 * shown, then calls {@link #setRequest()}.
 */
public abstract class BaseFormActivity extends MMABaseFragmentActivity {

	/**
	 * Created by showProgress on first use and reused afterwards; it is dismissed in onDestroy.
	 */
	protected ProgressDialog progressDialog;

	/**
	 * init sets every view field on every form, hidden or not, so the methods below can test
	 * visibility without null checks.
	 */
	protected EditText emailView;
	protected EditText passwordView;
	protected EditText pseudoView;
	protected EditText firstNameView;
	protected EditText lastNameView;
	protected EditText zipcodeView;
	protected EditText postalAddressView;
	protected EditText descriptionView;
	protected Button validateButton;
	protected View displayTermsOfUseButton;
	protected CheckBox acceptTermsCheckBox;
	protected CheckBox rememberMeCheckBox;

	/** The last terms of use, once fetched. */
	protected APITermsOfUse termsOfUseToValidate;

	protected Fields fields;

	/**
	 * Null while not registered; the unregister methods check this, so a second unregister call
	 * does nothing instead of failing.
	 */
	private BroadcastReceiver loginReceiver;
	private BroadcastReceiver logoutReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_form);
		// init gets the saved state so it fills the fields from the account only on a fresh start;
		// after a restore the views keep what the user typed.
		init(savedInstanceState);
	}

	/**
	 * Looks the fields up, shows those of this form and joins the validate actions.
	 */
	protected void init(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This must come before the showField calls, which read fields.
		fields = getFieldsToBeDisplayed();

		emailView = (EditText) showField(Fields.EMAIL, R.id.form_email);
		passwordView = (EditText) showField(Fields.PASSWORD, R.id.form_password);
		pseudoView = (EditText) showField(Fields.PSEUDO, R.id.form_pseudo);
		firstNameView = (EditText) showField(Fields.FIRST_NAME, R.id.form_first_name);
		lastNameView = (EditText) showField(Fields.LAST_NAME, R.id.form_last_name);
		zipcodeView = (EditText) showField(Fields.ZIPCODE, R.id.form_zipcode);
		postalAddressView = (EditText) showField(Fields.POSTAL_ADDRESS, R.id.form_address);
		descriptionView = (EditText) showField(Fields.DESCRIPTION, R.id.form_description);
		rememberMeCheckBox = (CheckBox) showField(Fields.REMEMBER_ME, R.id.form_remember_me);
		displayTermsOfUseButton = showField(Fields.TERMS_OF_USE, R.id.form_terms_of_use);
		acceptTermsCheckBox = (CheckBox) showField(Fields.ACCEPT_TERMS, R.id.form_accept_terms);
		// Every form is sent with its validate button, whatever fields it lists.
		validateButton = (Button) findViewById(R.id.form_validate);

		// The validate button is enabled only while the terms are accepted, when the form asks
		// for it.
		acceptTermsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				validateButton.setEnabled(isChecked);
			}
		});
		// The button passes no EditText, so a valid form goes straight to setRequest.
		validateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateForm(null);
			}
		});
		TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the custom validate action id and the standard Done action validate; other
				// actions return false, so the keyboard handles them.
				if (actionId == R.id.imeActionValidate || actionId == EditorInfo.IME_ACTION_DONE) {
					validateForm((EditText) v);
					return true;
				}
				return false;
			}
		};
		// Only these two fields validate from the keyboard; the system handles the actions of the
		// others.
		passwordView.setOnEditorActionListener(editorActionListener);
		descriptionView.setOnEditorActionListener(editorActionListener);

		APIAccount account = SessionHelper.getInstance().isAccountLoaded() ? SessionHelper.getInstance().getAccount() : null;
		// Without a signed-in account the fields start empty; after a restore they keep what was
		// typed.
		if (account != null && savedInstanceState == null) {
			fillFields(account);
		}
	}

	/** Shows the view of a field when the form lists its code, else hides it; returns the view. */
	protected View showField(int code, int viewId) {
		View view = findViewById(viewId);
		// GONE rather than INVISIBLE, so hidden fields take no room; the later checks treat
		// anything not VISIBLE as absent.
		view.setVisibility(fields.contains(code) ? View.VISIBLE : View.GONE);
		return view;
	}

	/** Puts the account's values into the fields (the profile forms start from the account). */
	protected void fillFields(APIAccount account) {
		// Every text field is filled, shown or hidden, except the password, which is never filled;
		// updateAccountInformationWithFormFields reads back only the shown ones.
		emailView.setText(account.getEmail());
		pseudoView.setText(account.getPseudo());
		firstNameView.setText(account.getFirstName());
		lastNameView.setText(account.getLastName());
		zipcodeView.setText(account.getZipcode());
		postalAddressView.setText(account.getPostalAddress());
		descriptionView.setText(account.getUserDescription());
	}

	/**
	 * Checks that the required fields shown (email, password, pseudo) are filled; if so, runs
	 * {@link #postValidationAction(EditText)} for a keyboard validation, or the request.
	 */
	protected void validateForm(EditText editTextWithFocus) {
		boolean valid = true;
		// Hidden required fields are skipped, so an empty pseudo fails only on a form that shows
		// the pseudo field.
		for (EditText required : new EditText[] {emailView, passwordView, pseudoView}) {
			// Whitespace-only input counts as empty, because the text is trimmed before the check.
			if (required.getVisibility() == View.VISIBLE && TextUtils.isEmpty(required.getText().toString().trim())) {
				required.setError(getString(R.string.error_field_required));
				// The loop checks all required fields before returning, so every empty field gets
				// its error at once.
				valid = false;
			}
		}
		if (!valid) {
			return;
		}
		if (editTextWithFocus != null) {
			postValidationAction(editTextWithFocus);
		} else {
			setRequest();
		}
	}

	/**
	 * Called when the keyboard validates a valid form: hides the keyboard. Forms that send at
	 * once override it.
	 */
	protected void postValidationAction(EditText editTextWithFocus) {
		// The default sends nothing: with it, a keyboard validation only closes the keyboard, and
		// the button must still be tapped.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editTextWithFocus.getWindowToken(), 0);
	}

	/** Sends the form's request. */
	protected abstract void setRequest();

	/** The fields this form shows. */
	protected abstract Fields getFieldsToBeDisplayed();

	/**
	 * Shows a server error ("Prefix:text") on the field it is about, or as a toast.
	 */
	protected void setFormFieldsErrors(String message) {
		// The message is split at the first colon: "EmailExists: taken" gives the prefix
		// "EmailExists" and the text "taken"; a message with no colon has no prefix and goes whole
		// to the toast.
		int separator = message.indexOf(':');
		String prefix = separator < 0 ? "" : message.substring(0, separator);
		String text = separator < 0 ? message : message.substring(separator + 1).trim();
		// A field error is set only when that field is shown on this form; otherwise the same text
		// goes to the toast.
		if ("EmailExists".equals(prefix) && emailView.getVisibility() == View.VISIBLE) {
			emailView.setError(text);
			emailView.requestFocus();
		} else if ("PseudoExists".equals(prefix) && pseudoView.getVisibility() == View.VISIBLE) {
			pseudoView.setError(text);
			pseudoView.requestFocus();
		} else {
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
	}

	/** The account of the session with the values of the fields shown (a new one when nobody is signed in). */
	protected MMAAccount updateAccountInformationWithFormFields() {
		// Hidden fields leave the account's values as they were, so a form changes only what it
		// shows.
		MMAAccount account = SessionHelper.getInstance().isAccountLoaded() ? SessionHelper.getInstance().getAccount() : new MMAAccount();
		if (emailView.getVisibility() == View.VISIBLE) account.setEmail(emailView.getText().toString().trim());
		if (passwordView.getVisibility() == View.VISIBLE) account.setPassword(passwordView.getText().toString().trim());
		if (pseudoView.getVisibility() == View.VISIBLE) account.setPseudo(pseudoView.getText().toString().trim());
		if (firstNameView.getVisibility() == View.VISIBLE) account.setFirstName(firstNameView.getText().toString().trim());
		if (lastNameView.getVisibility() == View.VISIBLE) account.setLastName(lastNameView.getText().toString().trim());
		if (zipcodeView.getVisibility() == View.VISIBLE) account.setZipcode(zipcodeView.getText().toString().trim());
		if (postalAddressView.getVisibility() == View.VISIBLE) account.setPostalAddress(postalAddressView.getText().toString().trim());
		// The description is the one value not trimmed, so its leading and trailing spaces and
		// line breaks are kept.
		if (descriptionView.getVisibility() == View.VISIBLE) account.setUserDescription(descriptionView.getText().toString());
		return account;
	}

	/** Shows (with the message) or dismisses the progress dialog. */
	protected void showProgress(boolean show, int messageId) {
		if (show) {
			// One dialog per activity: it is made on the first show, and later shows only change
			// its message.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				// Not cancelable, so back cannot close it while a request runs; only
				// showProgress(false, ...) closes it.
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage(getString(messageId));
			progressDialog.show();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Fetches the last terms of use; they are kept in {@link #termsOfUseToValidate} and given to
	 * the listener, when there is one.
	 */
	protected void fetchLastTermsOfUseVersionInfo(final TermsOfUseRequestListener listener) {
		SessionHelper.getInstance().fetchLastTermsOfUse(new TermsOfUseRequestListener() {
			@Override
			public void onTermsReceived(APITermsOfUse termsOfUse) {
				// The terms are stored before the listener is told, so the listener can already
				// read the field.
				termsOfUseToValidate = termsOfUse;
				// A null listener is allowed; the terms are then only stored.
				if (listener != null) {
					listener.onTermsReceived(termsOfUse);
				}
			}

			@Override
			public void onTermsRequestError(Exception exception) {
				if (listener != null) {
					listener.onTermsRequestError(exception);
				}
			}
		});
	}

	/**
	 * Shows the terms of use page. When they must be accepted (newer terms than the account
	 * accepted), the user is asked: accepting records the version on the account and goes on as
	 * a completed login; refusing stays on the form.
	 */
	protected void openWebIntent(boolean mustBeAccepted, String url, final APITermsOfUse termsOfUse) {
		// An explicit url wins; otherwise termsOfUse must be non-null to supply its own.
		final String page = url != null ? url : termsOfUse.getUrl();
		if (!mustBeAccepted) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
			return;
		}
		// Every dialog button also dismisses the dialog, so after reading the page the user has to
		// come back through this method to accept.
		new AlertDialog.Builder(this)
				.setTitle(R.string.terms_of_use)
				.setMessage(getString(R.string.terms_of_use_changed, page))
				.setNeutralButton(R.string.terms_of_use_read, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.terms_of_use_accept, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						acceptTermsOfUse(termsOfUse);
					}
				})
				.show();
	}

	private void acceptTermsOfUse(APITermsOfUse termsOfUse) {
		MMAAccount account = SessionHelper.getInstance().getAccount();
		// The version is set on the account before the update request, so that request carries the
		// accepted terms.
		account.setTermsAcceptance(termsOfUse.getVersion());
		showProgress(true, R.string.progress_view_default_message);
		SessionHelper.getInstance().updateAccount(account, new SessionHelper.MMAAccountRequestListener() {
			@Override
			public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
				// On success the dialog closes first; then the login broadcast closes the screens
				// listening for it; then the next screen is chosen and this one finishes.
				showProgress(false, 0);
				sendLoginBroadcast();
				LoggedInWorkflowState.startNextActivity(BaseFormActivity.this);
			}

			@Override
			public void onAccountRequestError(APIRequest<MMAAccount> request, Exception exception) {
				showProgress(false, 0);
				// An error without a message only dismisses the dialog and shows nothing.
				if (exception.getMessage() != null) {
					setFormFieldsErrors(exception.getMessage());
				}
			}

			@Override
			public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
				showProgress(false, 0);
			}
		});
	}

	/** Tells the account screens that the user is signed in (the sign-in screens then close). */
	protected void sendLoginBroadcast() {
		// Restricted to this app's package, so only its own receivers get the sign-in notice.
		sendBroadcast(new Intent(MMAStaticFields.BROADCAST_LOGIN).setPackage(getPackageName()));
	}

	/** This screen closes once the user is signed in. */
	protected void registerLoginReceiver() {
		// Pair this with unregisterLoginReceiver before the activity goes away; the field keeps
		// the receiver for that call.
		loginReceiver = closingReceiver();
		registerReceiver(loginReceiver, new IntentFilter(MMAStaticFields.BROADCAST_LOGIN));
	}

	protected void unregisterLoginReceiver() {
		// The null check makes a call with nothing registered a no-op.
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

	/** This screen closes once the user is signed out. */
	protected void registerLogoutReceiver() {
		logoutReceiver = closingReceiver();
		registerReceiver(logoutReceiver, new IntentFilter(MMAStaticFields.BROADCAST_LOGOUT));
	}

	protected void unregisterLogoutReceiver() {
		if (logoutReceiver != null) {
			unregisterReceiver(logoutReceiver);
			logoutReceiver = null;
		}
	}

	/**
	 * Shared by both receivers: whatever the broadcast carries, the screen finishes.
	 */
	private BroadcastReceiver closingReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes, since a dialog still showing at destroy
		// leaks the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
