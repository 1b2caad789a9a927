/*
 * Lists the alert categories returned by AlertCategoryFacade through an AlertCategoryAdapter, and
 * logs the screen view once per fresh start.
 */
package com.telsavel.android.michelintraffic.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.garvetor.android.alert.facade.AlertCategoryFacade;
import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.adapter.AlertCategoryAdapter;

/**
 * Class d'activité véhicule pour le choix des catégories d'alertes
 * 
 */
public class AlertCategoryActivity extends LifeCycleFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_category);

		// The bundle is null only on a fresh start, so a rotation or a recreation does not log the
		// view again.
		if (savedInstanceState == null) {
			NavigationTracker.getInstance().logView("menu.alertsoptions.form");
		}

		final ListView listViewAlertCategory = (ListView) findViewById(R.id.list_alert_category);
		// The adapter is built once from the facade's list when the activity is created.
		listViewAlertCategory.setAdapter(new AlertCategoryAdapter(AlertCategoryFacade.getListAlertCategory()));
	}

}
