/*
 * One index per specification drives the whole form. onCreate labels and wires one button per
 * specification, and each button starts SpecListActivity with its own request code.
 * onActivityResult finds the index back from that code to store the choice. validate then returns
 * the set at once or saves it through TyreSetSelector, and done builds the result.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.TyreSetSelector;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tyre set of a vehicle: a new one (for the vehicle of the "VEHICLE_ID" extra, when it has one
 * yet) or the one of "TYRE_SET_DATA". Each specification is chosen in {@link SpecListActivity}.
 * A set of a saved vehicle is saved on the account (created or updated); the set is returned
 * under "NEW_TYRE_SET" or "EDITED_TYRE_SET", with the result code 10.
 */
public class TyreSetFormActivity extends MMABaseFragmentActivity {

	/** By specification, in the order of {@link APITyreSet#SPECS}: request code, button, title and choices. */
	private static final int[] REQUEST_CODES = {MMAStaticFields.TYRE_WIDTH, MMAStaticFields.TYRE_ASPECT_RATIO,
			MMAStaticFields.TYRE_DIAMETER, MMAStaticFields.TYRE_LOAD, MMAStaticFields.TYRE_SPEED, MMAStaticFields.NUMBER_OF_TYRES};
	/**
	 * These arrays must keep the same length and order as REQUEST_CODES and APITyreSet.SPECS;
	 * onCreate iterates over BUTTONS and onActivityResult over REQUEST_CODES, so a mismatch pairs
	 * a button with another specification.
	 */
	private static final int[] BUTTONS = {R.id.tyre_width, R.id.tyre_aspect_ratio, R.id.tyre_diameter, R.id.tyre_load,
			R.id.tyre_speed, R.id.tyre_number};
	private static final int[] TITLES = {R.string.tyre_width, R.string.tyre_aspect_ratio, R.string.tyre_diameter,
			R.string.tyre_load, R.string.tyre_speed, R.string.tyre_number};
	private static final int[] CHOICES = {R.array.tyre_widths, R.array.tyre_aspect_ratios, R.array.tyre_diameters,
			R.array.tyre_loads, R.array.tyre_speeds, R.array.tyre_numbers};

	/**
	 * The set being edited: its specs change in place as choices come back, and validate sends or
	 * returns this object.
	 */
	private APITyreSet tyreSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tyre_set_form);
		getSupportActionBar().setTitle(R.string.tyre_set);
		tyreSet = getIntent().getParcelableExtra(MMAStaticFields.TYRE_SET_DATA);
		// No TYRE_SET_DATA extra means a new set; it takes the VEHICLE_ID extra, which may be
		// absent, and validate later uses it to decide whether to save.
		if (tyreSet == null) {
			tyreSet = new APITyreSet();
			tyreSet.setVehicleId(getIntent().getStringExtra(MMAStaticFields.VEHICLE_ID));
		}
		for (int i = 0; i < BUTTONS.length; i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int spec = i;
			Button button = (Button) findViewById(BUTTONS[i]);
			String value = tyreSet.getSpec(APITyreSet.SPECS[i]);
			// A spec not chosen yet shows its title instead, so a new set shows all six titles.
			button.setText(value == null ? getString(TITLES[i]) : value);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent choices = new Intent(TyreSetFormActivity.this, SpecListActivity.class);
					// The choices come from string-array resources and are copied into an
					// ArrayList, the type that putStringArrayListExtra needs.
					choices.putStringArrayListExtra(MMAStaticFields.SPECIFICATION,
							new ArrayList<String>(Arrays.asList(getResources().getStringArray(CHOICES[spec]))));
					choices.putExtra("ab_title", getString(TITLES[spec]));
					startActivityForResult(choices, REQUEST_CODES[spec]);
				}
			});
		}
		findViewById(R.id.validate_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (int i = 0; i < REQUEST_CODES.length; i++) {
			// Only RESULT_OK with a known request code changes the set; a cancelled choice keeps
			// the old value and label.
			if (requestCode == REQUEST_CODES[i] && resultCode == RESULT_OK) {
				tyreSet.setSpec(APITyreSet.SPECS[i], data.getStringExtra(MMAStaticFields.SPECIFICATION));
				((Button) findViewById(BUTTONS[i])).setText(tyreSet.getSpec(APITyreSet.SPECS[i]));
			}
		}
	}

	/**
	 * A set of a vehicle not saved yet is returned as it is: the vehicle form saves it with the
	 * vehicle.
	 */
	private void validate() {
		if (tyreSet.getVehicleId() == null) {
			done(tyreSet);
			return;
		}
		// A set without an id has never been saved, so it is added; a set with an id is updated.
		final boolean created = tyreSet.getId() == null;
		List<APITyreSet> saved = new ArrayList<APITyreSet>();
		saved.add(tyreSet);
		TyreSetSelector selector = new TyreSetSelector(tyreSet);
		selector.setNeedProgressDialog(true);
		TyreSetSelector.TyreSetsRequestListener listener = new TyreSetSelector.TyreSetsRequestListener() {
			@Override
			public void onTyreSetsRequestFinish(List<APITyreSet> tyreSets) {
				// The server adds a new set after the user's others.
				done(created ? tyreSets.get(tyreSets.size() - 1) : tyreSet);
			}

			@Override
			public void onTyreSetsRequestError(Exception exception) {
				// On failure the form stays open with its values, so the user can validate again.
				Toast.makeText(TyreSetFormActivity.this, R.string.error_service_unreachable, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onTyreSetsRequestCancel() {
			}
		};
		String signature = SessionHelper.getInstance().getAccountSignature();
		if (created) {
			selector.addTyreSetsToAccount(this, signature, saved, listener);
		} else {
			selector.updateTyreSetsOfAccount(this, signature, saved, listener);
		}
	}

	private void done(APITyreSet result) {
		// The key follows how the screen was opened, not what the save did: a screen opened with
		// TYRE_SET_DATA always answers under EDITED_TYRE_SET.
		String key = getIntent().hasExtra(MMAStaticFields.TYRE_SET_DATA) ? MMAStaticFields.EDITED_TYRE_SET : MMAStaticFields.NEW_TYRE_SET;
		setResult(MMAStaticFields.TYRE_SET_REQUEST_CODE, new Intent().putExtra(key, result));
		finish();
	}
}
