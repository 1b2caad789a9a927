/*
 * The list lives in VehiclesSpecListFragment from the layout. onCreate hands the fragment the
 * strings of the extra, and the fragment reports the tapped item back through the
 * ListItemSelectedListener callback, which ends the screen.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.os.Bundle;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.fragment.VehiclesSpecListFragment;
import com.telsavel.android.libmymichelinaccount.listener.ListItemSelectedListener;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticFields;

/**
 * Shows the choices of the "SPECIFICATION" extra under the "ab_title" title; the one tapped is
 * returned (RESULT_OK) under "SPECIFICATION".
 */
public class SpecListActivity extends MMABaseFragmentActivity implements ListItemSelectedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first: it holds the fragment that the lines below look up by id
		// and fill with the choices.
		setContentView(R.layout.activity_spec_list);
		getSupportActionBar().setTitle(getIntent().getStringExtra("ab_title"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((VehiclesSpecListFragment) getSupportFragmentManager().findFragmentById(R.id.vehicle_form_spec_list_fragment))
				.setSpecs(getIntent().getStringArrayListExtra(MMAStaticFields.SPECIFICATION));
	}

	@Override
	public void onListItemSelectedListener(String key, String selectedElement) {
		setResult(RESULT_OK, new Intent().putExtra(MMAStaticFields.SPECIFICATION, selectedElement));
		finish();
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up returns without setting a result, so the caller gets RESULT_CANCELED and keeps its
		// current value.
		finish();
		return true;
	}
}
