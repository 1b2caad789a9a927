/*
 * Debug screen that lists mock trace files from the app's "plist" assets and from TraceParser's
 * external directory. Tapping a trace starts MockLocationProviderService with that file name and
 * the interval chosen on the seek bar. The activity is the listener of a
 * MockLocationEnabledReceiver, which is registered in onCreate and unregistered in onDestroy.
 * onItineraryReady returns the start and end locations as the activity result and finishes, and
 * notifiyErrorReadingFile hides the progress overlay again.
 */
package com.garvetor.android.michelinlocation.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.michelinlocation.receiver.MockLocationEnabledReceiver;
import com.garvetor.android.michelinlocation.service.MockLocationProviderService;
import com.garvetor.android.michelinlocation.util.GeolocationUtils;
import com.garvetor.android.michelinlocation.util.TraceParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activité de debug Permettant de valider une envirronement & de generer un
 * itinéraire pour le test
 */

public class MockLocationProviderActivity extends Activity implements
		MockLocationEnabledReceiver.MockLocationEnableListener {
	private ListView mockLocationProvidersListView;
	private SeekBar seekBar;

	/**
	 * Sorted trace names shared by the adapter and the click handler. It stays null if listing the
	 * assets throws, but then no adapter exists and no click can read it.
	 */
	private ArrayList<String> traces;

	private MockLocationEnabledReceiver mockStartReceiver;
	/**
	 * Overlay shown after a trace is started, while the service reads the file.
	 */
	private RelativeLayout progressReadingTrace;

	// Constantes pour la barre de sélection
	private static final int MIN_VALUE = 50;
	/**
	 * SeekBar has no minimum, so MIN_VALUE is enforced in onProgressChanged. Values are intervals
	 * in milliseconds.
	 */
	private static final int MAX_VALUE = 10000;
	private static final int DEFAULT_VALUE = 300;
	/**
	 * Snapping step for the interval. DEFAULT_VALUE 300 is already a multiple of it.
	 */
	private static final int STEP_INCREMANTE = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mock_location_provider);

		mockLocationProvidersListView = (ListView) findViewById(R.id.listview);
		progressReadingTrace = (RelativeLayout) findViewById(R.id.progress);

		// Parcours les fichiers de trace existant dans le dossier dédié
		initAssetAdapter();

		mockLocationProvidersListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// position indexes traces, the same sorted list backing the adapter.
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						// lancement du service de mock envoyant une nouvelle
						// position toute les X millisecondes.
						startLocationService(traces.get(position));

					}
				});

		// Création d'un SeekBar pour configurer la vitesse d'annonce des
		// positions
		final TextView currentSpeedView = (TextView) findViewById(R.id.speed_label);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setMax(MAX_VALUE);
		// The listener is attached only later, so this initial value is not snapped and the label
		// is set by hand on the next line.
		seekBar.setProgress(DEFAULT_VALUE);
		currentSpeedView.setText(seekBar.getProgress() + "ms");

		// Mises à jour automatique du label associé à la barre d'avancement.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer division floors to a multiple of 50 before Math.round, so 349 becomes
				// 300, and anything up to 50 becomes 50. A snapped value maps to itself, so the
				// setProgress call below does not keep changing the value.
				int newProgess = progress <= MIN_VALUE ? MIN_VALUE : Math
						.round(progress / STEP_INCREMANTE)
						* STEP_INCREMANTE;
				seekBar.setProgress(newProgess);
				currentSpeedView.setText(newProgess + "ms");
			}
		});

		// Enregistrement au receiver système de l'activiation de la localisation
		// en Mock
		mockStartReceiver = new MockLocationEnabledReceiver(this);

		// Registered here and unregistered in onDestroy. The two calls must stay paired.
		registerReceiver(mockStartReceiver,
				mockStartReceiver.getIntentFilter());

		// Vérification de l'autorisation des localisations simulés
		boolean isMockAllowed = GeolocationUtils.isMockLocationPermissionEnabled(this);
		// Only a warning: the trace list stays usable.
		if (!isMockAllowed) {
			showToastMockLocationNotAllowed();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mockStartReceiver);
		super.onDestroy();
	}

	/**
	 * Sends only the bare file name, with no path and no mark of whether it came from assets or
	 * the external directory. The interval is the seek bar's current, already snapped, progress.
	 */
	private void startLocationService(String filename) {
		// Démarage du Service de FakeGPS
		Intent mockLocationIntent = new Intent(this,
				MockLocationProviderService.class);
		// MOCK_SPEED is the interval in milliseconds.
		mockLocationIntent.putExtra(MockLocationProviderService.KEY_FILENAME,
				filename);
		mockLocationIntent.putExtra(MockLocationProviderService.MOCK_SPEED,
				seekBar.getProgress());
		// Each tap sends another start intent to the same service.
		startService(mockLocationIntent);

		// Stays visible until notifiyErrorReadingFile hides it or the activity finishes.
		progressReadingTrace.setVisibility(View.VISIBLE);

	}

	/**
	 * Called once from onCreate, before the click listener is set. It fills traces from both
	 * sources and then binds them to the list.
	 */
	private void initAssetAdapter() {
		try {
			// Only bare names are kept, for both asset and external traces. A name present in both
			// places appears twice.
			String[] allAssets = getAssets().list("plist");
			traces = new ArrayList<String>();
			for (String asset : allAssets) {
				if (isCorrecteFile(asset)) {
					traces.add(asset);
				}
			}
			traces.addAll(readExternalPlist());

			// Sorting happens before the adapter is built, so click positions match the displayed
			// order.
			Collections.sort(traces);

			ArrayAdapter<String> tracesAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, traces);
			mockLocationProvidersListView.setAdapter(tracesAdapter);

		} catch (IOException e) {
			// If listing fails, no adapter is set and no trace can be chosen.
			Toast.makeText(this, "CANNOT INIT TRACES", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns the names of plain files in TraceParser's directory that pass the same suffix filter
	 * as the assets. Subdirectories are skipped, and the order is whatever listFiles gives, since
	 * the caller sorts afterwards.
	 */
	public List<String> readExternalPlist() {
		List<String> list = new ArrayList<String>();
		File fileDirectory = TraceParser
				.getDirectoryForPlist(getApplicationContext());
		File[] dirFiles = fileDirectory.listFiles();

		// listFiles returns null when the directory is missing or unreadable. There are then no
		// external traces.
		if (dirFiles != null) {
			for (int ii = 0; ii < dirFiles.length; ii++) {

				File item = dirFiles[ii];

				// The name test runs only for regular files, so a directory whose name ends in
				// "xml" is not listed.
				if (item != null && item.isFile() && isCorrecteFile(item.getName())) {

					// Ajout du nom du fichier
					list.add(item.getName());

				}
			}
		}
		return list;
	}

	private void showToastMockLocationNotAllowed() {
		Toast.makeText(this, R.string.mock_not_allowed_in_settings,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Lancer un itinéraire.
	 * 
	 */
	public void startItinerary(Location origin, Location end) {
		// Return location of end.
		Intent returnIntent = new Intent();

		// Reset actual itinerary.
		GuidanceItinerary.setActualGuidanceItinerary(getApplicationContext(), null);

		// The caller (DebugActivity) reads the destination under "guidance_start_location".
		returnIntent.putExtra("com.garvetor.android.android.core.key_user_location", origin);
		returnIntent.putExtra("guidance_start_location", end);
		// setResult must come before finish, or the result would not reach the caller.
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void onItineraryReady(Location startLocation, Location endLocation) {
		// Ignored if either endpoint is missing. The activity then stays open.
		if (startLocation != null && endLocation != null) {
			startItinerary(startLocation, endLocation);
		}

	}

	@Override
	public void notifiyErrorReadingFile() {
		// Only hides the overlay. The list stays usable, so another trace can be chosen.
		Toast.makeText(this, "Incorrecte Plist", Toast.LENGTH_LONG).show();
		progressReadingTrace.setVisibility(View.GONE);
	}

	private boolean isCorrecteFile(String filename) {
		// A case-sensitive suffix test with no dot. For example, "myplist" matches but "a.PLIST"
		// does not.
		return (filename.endsWith("plist") || filename.endsWith("xml"));
	}
}
