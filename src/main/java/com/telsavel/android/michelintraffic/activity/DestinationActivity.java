/*
 * Lets the user choose a destination, either by typing an address or by picking from history.
 * Non-empty text schedules a delayed completion request whose results fill the suggestion list,
 * while empty text shows history locations ordered by use time. Picking a suggestion runs a
 * location search behind a progress dialog, and picking a history entry starts
 * ResumeItineraryActivity directly. A data URI from another app may start an itinerary at its
 * coordinates or prefill the field with its label, and the tracking parameters record which case
 * happened. One Handler, with this activity as its callback, carries both the delayed trigger and
 * the completion results.
 */
package com.telsavel.android.michelintraffic.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvetor.android.catalogui.activity.LifeCycleFragmentActivity;
import com.garvetor.android.catalogui.lifecycle.MessageCheckGPSAndNetworkLifeCycle;
import com.garvetor.android.catalogui.util.DeviceUtils;
import com.garvetor.android.catalogui.util.NavigationTracker;
import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.request.APIFrontAddressCompletionListRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontLocationListRequest;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.adapter.AddressArrayAdapter;
import com.telsavel.android.michelintraffic.adapter.DestinationHistoryAdapter;
import com.telsavel.android.michelintraffic.domain.RetrieveDestination;
import com.telsavel.android.michelintraffic.facade.HistoryManager;
import com.telsavel.android.michelintraffic.fragment.ProgressDialogFragment;
import com.telsavel.android.michelintraffic.handler.ApiAddressRequestHandler;
import com.telsavel.android.michelintraffic.handler.ApiLocationRequestHandler;
import com.telsavel.android.michelintraffic.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DestinationActivity extends LifeCycleFragmentActivity implements Handler.Callback {

	private ListView historyListView, suggestionListView;

	private EditText locationTextView;

	/**
	 * Delay before completion. Each keystroke replaces the pending trigger, so keys 100 ms apart
	 * while typing "Par" send a single request for "Par", 175 ms after the last key.
	 */
	private static final long DELAY_TIME_MS = 175;

	/**
	 * Holds the single completion request that may be in flight; it is aborted before a new one
	 * starts and on pause.
	 */
	private APIFrontAddressCompletionListRequest autoCompletionRequest;
	private Handler handler;
	public static final int MESSAGE_TRIGGER_AUTO_COMPLETE = 1000;
	public static final String COMPLETION_ADDRESS_KEY = "COMPLETION_ADDRESS_KEY";

	private AddressArrayAdapter completionAdapter;
	private static final String KEY_LAST_STRING_TYPED = "LAST_STRING_TYPED";
	/**
	 * Last non-empty text typed; onCreate and onResume put it back into the field.
	 */
	private String lastStringTyped;

	private ProgressBar completionProgressBar;

	private ProgressDialogFragment progressDialog = null;

	@Override
	protected void onSetupLifeCycles() {
		super.onSetupLifeCycles();
		addLifeCycle(new MessageCheckGPSAndNetworkLifeCycle());
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitity_destination);

		completionProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		locationTextView = (EditText) findViewById(R.id.locationEdit);
		historyListView = (ListView) findViewById(R.id.destination_history_listview);
		suggestionListView = (ListView) findViewById(R.id.api_suggestion_listview);

		handler = new Handler(this);

		final Uri uri = getIntent().getData();
		HashMap<String, String> statParams = null;

		if (uri != null) {
			statParams = checkIntent(uri);
		} else {
			statParams = createDefaultStatParam();
		}

		// This restore runs before setupSuggestionListView adds the text watcher, so it triggers
		// nothing. The restore in onResume repeats it with the watcher in place, which hides
		// history and schedules a completion.
		if (savedInstanceState != null) {
			lastStringTyped = savedInstanceState.getString(KEY_LAST_STRING_TYPED);
			restoreLastTypedString();
		}

		setupSuggestionListView();

		if (savedInstanceState == null) {
			NavigationTracker.getInstance().logView("route.form", statParams);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is rebuilt on each resume from HistoryManager, so its use-time order includes
		// any choice made since.
		initAndFillListView();
		locationTextView.requestFocus();
		restoreLastTypedString();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Aborting here keeps results from coming back after the screen is left, and it hides the
		// progress bar.
		stopAutoCompletionRequestIfRunning();
	}

	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The current text is saved even when empty; an empty string is still restored, because
		// only null is skipped.
		savedInstanceState.putString(KEY_LAST_STRING_TYPED, locationTextView.getText().toString());

		super.onSaveInstanceState(savedInstanceState);
	}

	public void requestCompletionAddress(final String requestedAddress) {
		try {
			stopAutoCompletionRequestIfRunning();

			autoCompletionRequest = new APIFrontAddressCompletionListRequest(requestedAddress, -1, true,
					LocaleUtils.getFavoriteCountryForLocale(Locale.getDefault()));
			completionProgressBar.setVisibility(View.VISIBLE);
			// ApiAddressRequestHandler reports back through this activity's handler, and
			// handleMessage routes its messages to the results branch.
			final ApiAddressRequestHandler requestHandler = new ApiAddressRequestHandler(autoCompletionRequest);
			requestHandler.setCompletionHandler(handler);
			// Any exception while building or starting the request is dropped inside this method.
			autoCompletionRequest.executeAsynchronously(requestHandler);
		} catch (Exception e) {
		}

	}

	private void stopAutoCompletionRequestIfRunning() {
		try {
			if (autoCompletionRequest != null) {
				autoCompletionRequest.abort();
			}
			completionProgressBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

	public void searchLocationForAddress(final String address) {
		// Null or blank input is ignored. Otherwise the completion is stopped first, so the
		// suggestions do not change under the loading dialog.
		if (address != null && address.trim().length() != 0) {

			stopAutoCompletionRequestIfRunning();
			final APIFrontLocationListRequest<APILocation> request = new APIFrontLocationListRequest<APILocation>(address, null, APILocation.class);

			progressDialog = ProgressDialogFragment.newInstance(R.string.loading);
			progressDialog.show(getSupportFragmentManager(), "dialog");

			request.executeAsynchronously(new ApiLocationRequestHandler(DestinationActivity.this));
		}
	}

	public void clearSearchField(final View view) {
		locationTextView.setText("");

		// Clearing lastStringTyped keeps onResume from putting the erased text back.
		lastStringTyped = null;

		showorHideHistory(true);
	}

	public void cancelSearchProgressDialog() {
		// getDialog is null before the fragment has built its dialog, so both checks are needed
		// before dismissing.
		if (progressDialog != null && progressDialog.getDialog() != null) {
			progressDialog.getDialog().dismiss();
		}
	}

	private void restoreLastTypedString() {
		if (lastStringTyped != null) {
			locationTextView.setText(lastStringTyped);
			// Puts the cursor after the restored text.
			locationTextView.setSelection(lastStringTyped.length());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The debounce trigger carries the typed text in obj; any other message is taken as a
		// completion result.
		if (msg.what == MESSAGE_TRIGGER_AUTO_COMPLETE) {
			requestCompletionAddress((String) msg.obj);
		} else {

			completionProgressBar.setVisibility(View.INVISIBLE);

			final Bundle data = msg.getData();
			if (data != null) {
				// Results come under COMPLETION_ADDRESS_KEY; when they are missing, the suggestion
				// list keeps its previous content.
				final ArrayList<APIAddress> completionAddressList = data.getParcelableArrayList(COMPLETION_ADDRESS_KEY);

				if (completionAddressList != null) {
					updateSugesstionListView(completionAddressList);
				}
			}
		}
		// Returning false lets the Handler's own handleMessage run as well, as Handler.Callback
		// specifies.
		return false;
	}

	private void initAndFillListView() {
		final List<APILocation> historyLocations = HistoryManager.getInstance(this).getLocationsOrderedByUseTime();
		final DestinationHistoryAdapter adapter = new DestinationHistoryAdapter(historyLocations);

		historyListView.setAdapter(adapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				final APILocation apiLocation = (APILocation) adapter.getItem(position);
				startItinerary(apiLocation);
			}
		});

	}

	private void updateSugesstionListView(final ArrayList<APIAddress> completionAddressList) {
		// A new adapter is built for each result, and the suggestion click listener reads items
		// from completionAdapter, so the two always match what is displayed.
		completionAdapter = new AddressArrayAdapter(DestinationActivity.this, completionAddressList);
		completionAdapter.setNotifyOnChange(true);

		suggestionListView.setAdapter(completionAdapter);

		completionAdapter.notifyDataSetChanged();
	}

	private void setupSuggestionListView() {

		suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				final APIAddress selectedAdresse = completionAdapter.getItem(position);
				searchLocationForAddress(selectedAdresse.getAddress());
			}
		});

		suggestionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// The suggestion list is shown only while the field has text, and the history list
				// only while it is empty. Each scroll listener therefore hides the keyboard only
				// when its own list is the visible one and the user starts dragging it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && locationTextView.getText().toString().length() > 0) {
					DeviceUtils.hideKeyBoard(locationTextView);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});

		historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && locationTextView.getText().toString().length() == 0) {
					DeviceUtils.hideKeyBoard(locationTextView);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		});

		// Turns off the full-screen extracted editor and shows a search action key.
		locationTextView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
		locationTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
				boolean handled = true;

				final String textSearch = locationTextView.getText().toString();

				switch (actionId) {
				// IME_NULL comes from a hardware Enter key. The search runs only on key down, and
				// the matching key up is reported as unhandled, so one press searches once.
				case EditorInfo.IME_NULL:
					if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
						searchLocationForAddress(textSearch);
					} else {
						handled = false;
					}
					break;
				case EditorInfo.IME_ACTION_SEARCH:
					searchLocationForAddress(textSearch);

					break;
				case EditorInfo.IME_ACTION_DONE:
					searchLocationForAddress(textSearch);

					break;
				default:
					handled = false;
				}
				return handled;
			}
		});

		locationTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
				final String inputString = charSequence.toString();

				final boolean isNotEmpptyText = inputString.length() > 0;

				// Erasing the text down to empty leaves lastStringTyped at its last non-empty
				// value.
				if (isNotEmpptyText) {
					lastStringTyped = inputString;
				}

				showorHideHistory(!isNotEmpptyText);
			}

			@Override
			public void afterTextChanged(Editable editable) {
				final String inputString = editable.toString();

				if (inputString.length() > 0) {

					final Message msg = Message.obtain();
					msg.what = MESSAGE_TRIGGER_AUTO_COMPLETE;
					msg.obj = inputString;

					// Removing the pending trigger before posting the new one restarts the 175 ms
					// delay on every edit.
					handler.removeMessages(MESSAGE_TRIGGER_AUTO_COMPLETE);
					handler.sendMessageDelayed(msg, DELAY_TIME_MS);

				} else {
					// Empty text shows an empty suggestion adapter in place of the old results.
					suggestionListView.setAdapter(new AddressArrayAdapter(DestinationActivity.this, new ArrayList<APIAddress>()));
				}
			}
		});
	}

	private void startItinerary(final APILocation apiLocation) {
		final Intent intent = new Intent(this, ResumeItineraryActivity.class);
		intent.putExtra("com.garvetor.android.android.core.key_destination", apiLocation);
		startActivity(intent);
	}

	/**
	 * Exactly one of the two lists is visible at any time.
	 */
	public void showorHideHistory(boolean isShowHistory) {
		if (isShowHistory) {
			historyListView.setVisibility(View.VISIBLE);
			suggestionListView.setVisibility(View.GONE);
		} else {
			historyListView.setVisibility(View.GONE);
			suggestionListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * First reads the daddr query parameter as coordinates and starts the itinerary. If that
	 * throws, it falls back to the part of the scheme-specific text before "?", using the q= value
	 * as the label. For "geo:48.85,2.35?q=Paris" the coordinates are "48.85,2.35" and the label is
	 * "Paris". For "geo:0,0?q=Paris" the field is prefilled with "Paris" instead.
	 */
	public HashMap<String, String> checkIntent(final Uri uri) {
		final HashMap<String, String> parameters = createDefaultStatParam();

		String address = null;

		try {
			String urlLatLong = uri.getQueryParameter("daddr");
			final APILocation apiLocation = RetrieveDestination.createApiLocationFromScheme(urlLatLong);
			startItinerary(apiLocation);

			// This flag is set only when startItinerary returned without throwing.
			parameters.put("vm_thirdparty_latlong", "true");
		} catch (Exception exception) {
			try {
				// Takes the q= parameter of the query, so "q=Paris&z=10" becomes "Paris". Without a
				// q= parameter, every "q=" is removed from the whole query. With no query, address
				// stays null.
				address = uri.getQuery().replace("q=", "");
				for (final String part : uri.getEncodedQuery().split("&")) {
					if (part.startsWith("q=")) {
						address = Uri.decode(part.substring(2));
						break;
					}
				}
			} catch (Exception exception2) {
			}

			try {
				// Everything after "?" is dropped, so the query text never reaches the coordinate
				// parser.
				String urlLatLong = uri.getSchemeSpecificPart().split("\\?")[0];
				if (urlLatLong != null && !urlLatLong.equalsIgnoreCase("0,0")
						&& !urlLatLong.equalsIgnoreCase("0.0,0.0")) {

					APILocation apiLocation = RetrieveDestination.createApiLocationFromScheme(urlLatLong);

					if (address != null) {
						apiLocation.setFormattedAddress(address);
						parameters.put("vm_thirdparty_label", "true");
						parameters.put("vm_thirdparty_latlong", "true");
					} else {
						parameters.put("vm_thirdparty_label", "false");
						parameters.put("vm_thirdparty_latlong", "true");
					}

					startItinerary(apiLocation);
				} else {
					// The watcher is not added yet: the label is kept as if typed, and onResume sets
					// it again with the watcher in place, which hides history and schedules a
					// completion for it.
					locationTextView.setText(address);
					lastStringTyped = address;
					parameters.put("vm_thirdparty_label", "true");
					parameters.put("vm_thirdparty_latlong", "false");
				}

			} catch (Exception exception3) {
				// Marks the URI as unusable when the coordinate fallback throws.
				parameters.put("vm_thirdparty_bad", "true");
			}
		}
		return parameters;
	}

	/**
	 * All three flags start as "false"; checkIntent overwrites the ones its case settles.
	 */
	public HashMap<String, String> createDefaultStatParam() {
		final HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("vm_thirdparty_bad", "false");
		parameters.put("vm_thirdparty_label", "false");
		parameters.put("vm_thirdparty_latlong", "false");
		return parameters;
	}

}
