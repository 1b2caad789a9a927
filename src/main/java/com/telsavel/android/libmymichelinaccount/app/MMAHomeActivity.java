/*
 * Builds the account home in two phases. onCreate wires six buttons to this activity as their
 * click listener. onResume runs each time the screen comes back: it re-reads the session and
 * reloads the vehicles. Loading chains two requests, tyre sets first and then vehicles, and
 * showVehicles rebuilds the rows from scratch.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.account.activity.MyReviewsActivity;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.form.EditProfileActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.TyreSetSelector;
import com.telsavel.android.libmymichelinaccount.business.VehicleSelector;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.List;

/**
 * The account home once signed in: who is signed in, the user's vehicles (a vehicle opens in
 * {@link VehicleFormActivity}, which also adds one), and the ways to the profile, the favourites,
 * the pictures, the reviews and signing out.
 */
public class MMAHomeActivity extends MMABaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_home);
		getSupportActionBar().setTitle(R.string.my_account);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// One listener serves all six buttons; onClick tells them apart by view id.
		for (int id : new int[] {R.id.home_edit_profile, R.id.home_favorites, R.id.home_medias, R.id.home_reviews, R.id.home_add_vehicle, R.id.home_logout}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every return, details edited or vehicles added on other screens
		// show up; with no account loaded, the screen closes before reading it.
		if (!SessionHelper.getInstance().isAccountLoaded()) {
			finish();
			return;
		}
		MMAAccount account = SessionHelper.getInstance().getAccount();
		((TextView) findViewById(R.id.home_pseudo)).setText(account.getPseudo());
		((TextView) findViewById(R.id.home_email)).setText(account.getEmail());
		listVehicles(account);
	}

	/**
	 * Fetches the user's tyre sets, which are kept on the account, where the vehicle form finds
	 * those of a vehicle, then the user's vehicles.
	 */
	private void listVehicles(final MMAAccount account) {
		// The vehicles are requested only inside the tyre-set callback, so the list appears only
		// once the account already holds the fresh sets.
		new TyreSetSelector(null).requestTyreSets(this, account.getSignature(), new TyreSetSelector.TyreSetsRequestListener() {
			@Override
			public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
				// Clearing before adding replaces the account's sets instead of appending, so
				// repeated resumes never duplicate them.
				account.getTyreSets().clear();
				account.getTyreSets().addAll(tyreSets);
				new VehicleSelector<APIVehicle>().requestVehicles(MMAHomeActivity.this, account.getSignature(), new VehicleSelector.VehiclesRequestListener() {
					@Override
					public void onVehiclesRequestFinish(List<APIVehicle> vehicles) {
						showVehicles(vehicles);
					}

					// Errors and cancels are ignored at both steps, so the list keeps its previous
					// rows; a failed tyre-set request also means the vehicles are never requested.
					@Override
					public void onVehiclesRequestError(Exception exception) {
					}

					@Override
					public void onVehiclesRequestCancel() {
					}
				});
			}

			@Override
			public void onTyreSetsRequestError(Exception exception) {
			}

			@Override
			public void onTyreSetsRequestCancel() {
			}
		});
	}

	private void showVehicles(List<APIVehicle> vehicles) {
		LinearLayout list = (LinearLayout) findViewById(R.id.home_vehicles);
		// The rows are rebuilt each time, since onResume reloads the list on every return.
		list.removeAllViews();
		for (final APIVehicle vehicle : vehicles) {
			TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, list, false);
			StringBuilder text = new StringBuilder();
			// Null parts are skipped and the others joined by single spaces: brand "A", model
			// null, engine "B" and year "C" give "A B C".
			for (String part : new String[] {vehicle.getBrand(), vehicle.getModel(), vehicle.getEngine(), vehicle.getYear()}) {
				if (part != null) {
					text.append(text.length() > 0 ? " " : "").append(part);
				}
			}
			row.setText(text);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The form gets the tapped vehicle object under VEHICLE_DATA; the add button
					// opens the same form without it.
					startActivity(new Intent(MMAHomeActivity.this, VehicleFormActivity.class).putExtra(MMAStaticFields.VEHICLE_DATA, vehicle));
				}
			});
			list.addView(row);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.home_edit_profile) {
			startActivity(new Intent(this, EditProfileActivity.class));
		} else if (id == R.id.home_favorites) {
			startActivity(new Intent(this, FavoritesActivity.class));
		} else if (id == R.id.home_medias) {
			startActivity(new Intent(this, MyMediasActivity.class));
		} else if (id == R.id.home_reviews) {
			startActivity(new Intent(this, MyReviewsActivity.class));
		} else if (id == R.id.home_add_vehicle) {
			startActivity(new Intent(this, VehicleFormActivity.class));
		} else if (id == R.id.home_logout) {
			// Signing out also closes the home, whose data no longer applies.
			SessionHelper.getInstance().logout(this);
			finish();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up closes the screen instead of starting a parent, so the screen that opened the home
		// shows again.
		finish();
		return true;
	}
}
