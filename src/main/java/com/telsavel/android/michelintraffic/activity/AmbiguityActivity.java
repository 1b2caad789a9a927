/*
 * Lets the user pick one of several candidate locations passed in the intent, each shown by its
 * ambiguity description. A tap starts ResumeItineraryActivity with that location as the
 * destination. The hasSelectedItem flag then makes onStop finish this screen, so going back from
 * the itinerary skips the list.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.lifecycle.MessageCheckGPSAndNetworkLifeCycle;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.michelintraffic.R;

import java.util.ArrayList;
import java.util.List;

public class AmbiguityActivity extends LifeCycleFragmentActivity {

	private ListView destinationListView;
	private List<APILocation> apiLocations;
	private boolean hasSelectedItem = false;

	@Override
	protected void onSetupLifeCycles() {
		super.onSetupLifeCycles();
		addLifeCycle(new MessageCheckGPSAndNetworkLifeCycle());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambiguity);

		destinationListView = (ListView) findViewById(R.id.ambiguity_listview);

		// The caller must supply this list, because initListView iterates it directly.
		apiLocations = getIntent().getParcelableArrayListExtra("com.garvetor.android.android.core.key_.apilocations");
		initListView();

	}

	private void initListView() {
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.auto_complete_item, new ArrayList<String>());
		// Descriptions are added in list order, so an adapter position equals the index in
		// apiLocations that selectLocationAtPosition reads.
		for (APILocation apiLocation : apiLocations) {
			adapter.add(apiLocation.getAmbiguityDescription());
		}
		destinationListView.setAdapter(adapter);

		destinationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectLocationAtPosition(position);
				hasSelectedItem = true;
			}
		});

	}

	private void selectLocationAtPosition(final int position) {
		APILocation location = apiLocations.get(position);
		Intent intent = new Intent(this, ResumeItineraryActivity.class);
		intent.putExtra("com.garvetor.android.android.core.key_destination", location);
		startActivity(intent);
	}

	@Override
	public void onStop() {
		super.onStop();

		// The screen finishes only when it stops after a selection; leaving without a choice keeps
		// it on the back stack.
		if (hasSelectedItem) {
			finish();
			// The flag is cleared so the next stop does not count an old selection.
			hasSelectedItem = false;
		}
	}

}
