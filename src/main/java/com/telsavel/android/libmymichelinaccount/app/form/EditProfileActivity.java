package com.telsavel.android.libmymichelinaccount.app.form;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

/**
 * Profile editing form. Success shows a toast and finishes; an error passes the server's message
 * to setFormFieldsErrors.
 */
public class EditProfileActivity extends BaseProfileActivity {

	/**
	 * List of {@link Fields field} displayed on this form view
	 */
	protected static final int[] DEFAULT_FIELDS = { 32, 16, 2, 1, 8, 4, 2048, 256, 64 };

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		ActionBar actionBar = this.getSupportActionBar();
		// The action bar may be null, in which case no title is set.
		if (actionBar != null) {
			actionBar.setTitle(R.string.my_profile);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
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
		// Erase password to not send it again when updating profile
		try {
			// The stored password is cleared before the update so it is not sent again. If
			// getAccount throws IllegalStateException, the update still goes ahead.
			SessionHelper.getInstance().getAccount().setPassword(null);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		this.showProgress(true, R.string.progress_view_default_message);
		SessionHelper.getInstance().updateAccount(this.updateAccountInformationWithFormFields(), new SessionHelper.MMAAccountRequestListener() {
			@Override
			public void onAccountRequestError(APIRequest<MMAAccount> request, Exception e) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				// A null message leaves the form fields untouched.
				if (e.getMessage() != null) {
					setFormFieldsErrors(e.getMessage());
				}

			}

			@Override
			public void onAccountRequestCancel(APIRequest<MMAAccount> request) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onAccountRequestFinish(APIRequest<MMAAccount> request, APIAccount responseObject) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(EditProfileActivity.this, EditProfileActivity.this.getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
				EditProfileActivity.this.finish();
			}
		});

	}

	@Override
	protected Fields getFieldsToBeDisplayed() {
		Fields updateProfilFields = new Fields();
		updateProfilFields.setFields(EditProfileActivity.DEFAULT_FIELDS);
		return updateProfilFields;
	}

}
