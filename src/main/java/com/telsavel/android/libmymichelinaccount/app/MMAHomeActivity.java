package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.form.EditProfileActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;

/**
 * The account home once signed in: who is signed in, and the ways to the profile, the favourites
 * and signing out.
 */
public class MMAHomeActivity extends MMABaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_home);
		getSupportActionBar().setTitle(R.string.my_account);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.home_edit_profile).setOnClickListener(this);
		findViewById(R.id.home_favorites).setOnClickListener(this);
		findViewById(R.id.home_logout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!SessionHelper.getInstance().isAccountLoaded()) {
			finish();
			return;
		}
		MMAAccount account = SessionHelper.getInstance().getAccount();
		((TextView) findViewById(R.id.home_pseudo)).setText(account.getPseudo());
		((TextView) findViewById(R.id.home_email)).setText(account.getEmail());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_edit_profile) {
			startActivity(new Intent(this, EditProfileActivity.class));
		} else if (id == R.id.home_favorites) {
			startActivity(new Intent(this, FavoritesActivity.class));
		} else if (id == R.id.home_logout) {
			SessionHelper.getInstance().logout(this);
			finish();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
