/*
 * A static dispatcher called by the account forms once the user is signed in; the calling screen's
 * class and a session flag pick the next step.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.Intent;

import com.telsavel.android.libmymichelinaccount.app.form.MoreAboutYouActivity;
import com.telsavel.android.libmymichelinaccount.app.form.SignUpActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;

/**
 * Where the account flow goes once the user is signed in: after a sign-up, the "tell us more"
 * form; otherwise the account home, when the session asks for it, or back to the calling app
 * (RESULT_OK).
 */
public final class LoggedInWorkflowState {

	private LoggedInWorkflowState() {
	}

	public static void startNextActivity(Activity activity) {
		if (activity instanceof SignUpActivity) {
			activity.startActivity(new Intent(activity, MoreAboutYouActivity.class));
		} else if (SessionHelper.getInstance().isDisplayHomeAfterConnection()) {
			activity.startActivity(new Intent(activity, MMAHomeActivity.class));
		} else {
			activity.setResult(Activity.RESULT_OK);
		}
		// The calling screen closes in every branch, so the next screen replaces it; in the last
		// branch the caller receives RESULT_OK.
		activity.finish();
	}
}
