/*
 * This activity shows a review form for the point of interest whose id arrives in the intent,
 * loads that place's detail into a fragment, and submits the filled form as an APIReview through
 * SessionHelper. Each text edit, radio choice, rating change and date pick invalidates the options
 * menu, and onCreateOptionsMenu runs validateForm again to show or hide the add-review item.
 * Choosing that item calls sendRequest once, and the listener finishes the activity with a RESULT
 * extra of OK or NOK. A failed send is retried after delays read from the retries_time resource
 * array. onDestroy drops pending retries and clears the view references and the listener.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.MMABaseFragmentActivity;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.DatePickerFragment;
import com.telsavel.android.libmymichelinaccount.fragment.PoiDetailFragment;
import com.telsavel.android.libmymichelinaccount.network.business.CurrencyRates;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIReview;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The activity is its own date-picker and rating-bar listener, so picked dates reach onDateSet and
 * rating changes reach onRatingChanged.
 */
public class AddReviewFormActivity extends MMABaseFragmentActivity implements DatePickerFragment.OnDateSetListener, RatingBar.OnRatingBarChangeListener {

	private static final String TAG = AddReviewFormActivity.class.getSimpleName();

	/**
	 * The caller must put the place id under this key; onCreate reads it and it becomes the
	 * review's object id.
	 */
	private static final String EXTRA_POIID = "poi_id";

	/**
	 * The fragment is looked up by this tag before a new one is built, so an existing detail
	 * fragment is reused instead of a second being added.
	 */
	private static final String POI_FRAGMENT_TAG = "poi";

	/**
	 * Counts the retries of the review send and indexes the retries_time array; onDestroy resets
	 * it.
	 */
	private int retryCount = 0;

	/**
	 * A Handler built without a looper uses the looper of the creating thread, here the main
	 * thread, so retries run on the UI thread where the views can be read.
	 */
	private final Handler retryHandler = new Handler();

	/**
	 * Set when the add-review item first starts a send, so further taps while this activity lives
	 * start no second send.
	 */
	private boolean requestPending = false;

	protected APITermsOfUse termsOfUseToValidate;

	protected ProgressDialog progressDialog;

	protected String poi_id;

	/*
	 * UI Fields
	 */

	protected EditText goodPointsView;
	protected EditText badPointsView;

	protected RadioGroup contextParticipantView;

	protected RadioGroup contextLunchView;

	protected RatingBar ratingBar1View;
	protected RatingBar ratingBar2View;
	protected RatingBar ratingBar3View;
	protected RatingBar ratingBar4View;

	/**
	 * Stays null until a date is picked; validateForm rejects a null date, and
	 * createApiReviewWithFormFields dereferences it without a check.
	 */
	private Calendar lunchDate;
	protected Button lunchDatePickerLauncher;

	protected EditText averagePriceView;
	TextView averagePriceSymbol;

	protected Button validateButton;

	/**
	 * Kept in a field rather than passed inline so onDestroy can null it, which the retry Runnable
	 * checks before resending.
	 */
	private SessionHelper.MMAReviewAddRequestListener listener = new SessionHelper.MMAReviewAddRequestListener() {

		@Override
		public void onReviewCreated(Boolean ret) {
			// The Boolean argument is not read, so any created callback is reported to the caller
			// as OK.
			setProgressBarIndeterminateVisibility(false);
			// Send intent to add in detailactivity that review was successfully added
			Intent returnIntent = new Intent();
			returnIntent.putExtra("RESULT", "OK");
			setResult(RESULT_OK, returnIntent);
			finish();

		}

		@Override
		public void onError(Exception e) {
			// With three entries in retries_time, the first three errors schedule retries after
			// entries 0, 1 and 2, and the fourth error finishes with NOK, so at most four sends
			// happen.
			if (retryCount >= getResources().getStringArray(R.array.retries_time).length) {
				setProgressBarIndeterminateVisibility(false);
				// Send intent to warn the other activity that adding the review has failed
				Intent returnIntent = new Intent();
				returnIntent.putExtra("RESULT", "NOK");
				// Failure still uses the RESULT_OK code, so the caller must read the RESULT extra
				// to tell OK from NOK.
				setResult(RESULT_OK, returnIntent);
				finish();

			} else {
				// Retry after the delay configured for this attempt
				// The delay is read at the current count before it is incremented, so the first
				// retry waits for entry 0. Entries must parse as integers, or parseInt throws.
				retryHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// An answer that came after onDestroy finds the form fields cleared.
						if (listener != null) {
							sendRequest();
						}
					}
				}, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));
				retryCount++;
			}

		}

		@Override
		public void onCancel() {
			Log.d("ConnectionActivity", "onCancel");

			setProgressBarIndeterminateVisibility(false);
			Intent returnIntent = new Intent();
			returnIntent.putExtra("RESULT", "NOK");
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// A screen_type resource equal to "phone" locks the form to portrait; other values leave
		// orientation free.
		if (this.getString(R.string.screen_type).equals("phone")) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.setContentView(R.layout.activity_add_review_form);

		this.getSupportActionBar().setTitle(R.string.add_a_review);

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.poi_id = this.getIntent().getStringExtra(EXTRA_POIID);

		// The form views are bound here, before any callback could read them.
		this.init(savedInstanceState);

		// The detail is fetched only on first creation; after recreation the fragment manager
		// restores the tagged POI fragment itself.
		if (savedInstanceState == null) {
			this.setProgressBarIndeterminateVisibility(true);

			this.getPoiDetailWithId(poi_id);
		}

	}

	private void getPoiDetailWithId(String poi_id) {
		SessionHelper.getInstance().retreiveRestPoiDetail(poi_id, true, new SessionHelper.MMAPoiRequestListener() {
			@Override
			public void onPoiReceived(APIPoi poi) {
				// A null place leaves the detail area empty.
				if (poi != null) {
					AddReviewFormActivity.this.addFragmentPoi(POI_FRAGMENT_TAG, poi);
				}
			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "Could not retrieve poi", e);
				AddReviewFormActivity.this.setProgressBarIndeterminateVisibility(false);
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "POI onCancel");
			}
		});
	}

	private void addFragmentPoi(String fragmentTag, APIPoi poi) {
		Fragment poiFragment = this.getSupportFragmentManager().findFragmentByTag(fragmentTag);
		if (poiFragment == null) {
			poiFragment = PoiDetailFragment.newInstance(poi);
		}

		// No transaction is committed once the activity is finishing, and an already added
		// fragment is not added again.
		if (!poiFragment.isAdded() && !this.isFinishing()) {
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.poi_detail, poiFragment, fragmentTag);
			ft.commit();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.setProgressBarIndeterminateVisibility(false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending retry Runnables are removed before the fields they would read are cleared.
		this.retryHandler.removeCallbacksAndMessages(null);
		this.progressDialog = null;
		this.validateButton = null;
		this.retryCount = 0;
		this.averagePriceSymbol = null;
		this.listener = null;
		this.goodPointsView = null;
		this.badPointsView = null;
		this.contextParticipantView = null;
		this.contextLunchView = null;
		this.ratingBar1View = null;
		this.ratingBar2View = null;
		this.ratingBar3View = null;
		this.ratingBar4View = null;
		this.lunchDatePickerLauncher = null;
		this.averagePriceView = null;
		this.termsOfUseToValidate = null;
		this.poi_id = null;
		this.lunchDate = null;
	}

	/**
	 * Subclasses overriding this hook must call it, or the form fields stay unbound and the
	 * listeners unset.
	 */
	protected void init(Bundle savedInstanceState) {
		this.initFormFields();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void initFormFields() {
		this.goodPointsView = (EditText) this.findViewById(R.id.good_points);
		this.badPointsView = (EditText) this.findViewById(R.id.bad_points);
		this.contextParticipantView = (RadioGroup) this.findViewById(R.id.rg_participant);
		this.contextLunchView = (RadioGroup) this.findViewById(R.id.rg_lunch);
		this.ratingBar1View = (RatingBar) this.findViewById(R.id.rb_rating1);
		this.ratingBar2View = (RatingBar) this.findViewById(R.id.rb_rating2);
		this.ratingBar3View = (RatingBar) this.findViewById(R.id.rb_rating3);
		this.ratingBar4View = (RatingBar) this.findViewById(R.id.rb_rating4);
		// The first rating bar takes initial focus, so no text field starts focused.
		this.ratingBar1View.requestFocus();

		this.averagePriceView = (EditText) this.findViewById(R.id.averagePrice);
		this.averagePriceSymbol = (TextView) this.findViewById(R.id.averagePriceSymbol);
		this.lunchDatePickerLauncher = (Button) this.findViewById(R.id.form_button_date_picker);
		this.lunchDatePickerLauncher.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddReviewFormActivity.this.showDatePickerFragment();
			}
		});

		// Each bar reports to onRatingChanged, which tints it and refreshes the menu.
		this.ratingBar1View.setOnRatingBarChangeListener(this);
		this.ratingBar2View.setOnRatingBarChangeListener(this);
		this.ratingBar3View.setOnRatingBarChangeListener(this);
		this.ratingBar4View.setOnRatingBarChangeListener(this);

		/* Listener fields */
		this.badPointsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		this.goodPointsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		this.averagePriceView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				supportInvalidateOptionsMenu();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		this.contextParticipantView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				supportInvalidateOptionsMenu();
			}
		});

		this.contextLunchView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				supportInvalidateOptionsMenu();
			}
		});
		// Currency.getInstance throws IllegalArgumentException for a default locale without a
		// supported country; the same currency supplies the code used for conversion in
		// getPricePerPersonInEuro.
		Currency currency = Currency.getInstance(Locale.getDefault());
		String symbol = currency.getSymbol();
		averagePriceSymbol.setText(symbol);
	}

	protected void showDatePickerFragment() {
		// The picker is given this activity as its listener, so the chosen date comes back through
		// onDateSet.
		DialogFragment datePickerFragment = new DatePickerFragment(this);
		datePickerFragment.show(this.getSupportFragmentManager(), "datePicker");
	}

	/**
	 * The review is rebuilt from the current fields on every call, so a retry sends whatever the
	 * form holds at that moment.
	 */
	private void sendRequest() {
		this.setProgressBarIndeterminateVisibility(true);
		SessionHelper userSession = SessionHelper.getInstance();
		APIReview r = this.createApiReviewWithFormFields();
		userSession.addReview(this, r, listener);
	}

	/**
	 * Form successfully validated by user.
	 * 
	 * @return True if success. Errors otherwise.
	 */
	protected boolean validateForm() {

		// Needs at least one of good or bad points, a choice in both radio groups (-1 means none),
		// a picked date and a price that parses as a number. Ratings are not required, so 0 passes.
		return (goodPointsView.getText().toString().length() > 0 || badPointsView.getText().toString().length() > 0)
				&& contextParticipantView.getCheckedRadioButtonId() != -1
				&& contextLunchView.getCheckedRadioButtonId() != -1
				&& this.lunchDate != null
				&& lunchDate.getTime() != null
				&& isPriceParsable()
				;
	}

	/**
	 * An empty field throws and gives false; "12,5" also fails, while Double.parseDouble accepts
	 * surrounding spaces, "1e3", "NaN" and "Infinity".
	 */
	private boolean isPriceParsable() {
		try {
			Double.parseDouble(averagePriceView.getText().toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Hook for displaying form errors; the review form does not mark any field.
	 * 
	 * @param message
	 *            Error message to display.
	 */
	protected void setFormFieldsErrors(String message) {
	}

	/**
	 * Create a APIReview object initialized with form fields.
	 * 
	 * @return APIReview initiated.
	 */
	protected APIReview createApiReviewWithFormFields() {
		APIReview review = new APIReview();

		// Needs lunchDate to be set, so this method must run only after validateForm passes.
		@SuppressWarnings("unused")
		String formatedDate = DateFormat.format("yyyy-MM-dd", this.lunchDate.getTime()).toString();

		review.setObjId(poi_id);
		review.setBadPoints(this.badPointsView.getText().toString());
		review.setGoodPoints(this.goodPointsView.getText().toString());

		int selectedId = contextLunchView.getCheckedRadioButtonId();

		// Each radio button needs a tag in the layout; a checked id of -1 would make findViewById
		// return null, which validateForm rules out.
		RadioButton chkLunch = (RadioButton) findViewById(selectedId);
		review.setContextLunch(chkLunch.getTag().toString());

		selectedId = contextParticipantView.getCheckedRadioButtonId();

		RadioButton chkParticipant = (RadioButton) findViewById(selectedId);
		review.setContextParticipant(chkParticipant.getTag().toString());

		// The cast truncates a half-step rating, for example 3.5 becomes 3.
		int rating_aestheticism = (int) this.ratingBar1View.getRating();
		review.setRating1(rating_aestheticism);

		int rating_pricequality = (int) this.ratingBar2View.getRating();
		review.setRating2(rating_pricequality);

		int rating_service = (int) this.ratingBar3View.getRating();
		review.setRating3(rating_service);

		int rating_foodquality = (int) this.ratingBar4View.getRating();
		review.setRating4(rating_foodquality);

		review.setLunchDate(lunchDate.getTime());
		
		// The price is parsed again here, which isPriceParsable has already checked.
		review.setPricePerPerson(this.getPricePerPersonInEuro(Double.parseDouble(this.averagePriceView.getText().toString())));

		return review;

	}

	// Look into currency rates and get the rate to apply to get the euro price
	public double getPricePerPersonInEuro(Double price) {
		// With no rate list, or no entry matching the default locale's currency code, the entered
		// price is returned unchanged.
		if (SessionHelper.getInstance().getCurrencyRates() != null) {
			Currency currency = Currency.getInstance(Locale.getDefault());
			String symbol = currency.getCurrencyCode();
			for (CurrencyRates currencyRates : SessionHelper.getInstance().getCurrencyRates()) {

				if (currencyRates.getCurrencyCode().equals(symbol)) {
					// Float.parseFloat throws NumberFormatException if the stored rate is not
					// numeric.
					float rate = Float.parseFloat((currencyRates.getCurrencyRates()));
					// Manually round double to 5 decimal places.
					return (double) Math.round((price / rate) * 100000) / 100000;
				}
			}
			// Reached when the list has no entry for this currency code.
			return price;
		} else {
			return price;
		}
	}

	/**
	 * Hide keyboard after validating form.
	 * 
	 * @param editTextWithFocus
	 *            Actuel EditText which has the focus.
	 */
	protected void postValidationAction(EditText editTextWithFocus) {
		hideKeyBoard(editTextWithFocus);
	}

	/**
	 * Hide the keyboard when edittext with focus is set and action button after editing is pressed.
	 * 
	 * @param editTextWithFocus
	 */
	private void hideKeyBoard(EditText editTextWithFocus) {
		// Close Keyboard
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS hides the keyboard only if the user did not explicitly force it open.
		imm.hideSoftInputFromWindow(editTextWithFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/*
	 * (non-Javadoc)
	 * @see com.telsavel.android.libmymichelinaccount.fragment.DatePickerFragment.OnDateSetListener#onDateSet(int, int, int)
	 */
	@Override
	public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		// getInstance starts at the current time, and set replaces only year, month and day, so
		// the time of day is kept; Calendar expects a zero-based month.
		lunchDate = GregorianCalendar.getInstance();
		lunchDate.set(year, monthOfYear, dayOfMonth);
		// The button label shows the picked date in the device's short date format.
		this.lunchDatePickerLauncher.setText(DateFormat.getDateFormat(this).format(lunchDate.getTime()));
		supportInvalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		// Inflate menu
		inflater.inflate(R.menu.add_review_menu, menu);

		// Dynamically update the display of the button
		if (this.validateForm()) { // Display
			// The add-review item is shown only while the whole form validates.
			menu.findItem(R.id.add_review).setVisible(true);
		} else { // Hide
			menu.findItem(R.id.add_review).setVisible(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		// Up first pops the fragment back stack if it has entries, else navigates to the parent
		// activity; the method then still falls through to the super call.
		if (itemId == android.R.id.home) {

			FragmentManager fm = this.getSupportFragmentManager();
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStackImmediate();
			} else {
				Intent upIntent = NavUtils.getParentActivityIntent(this);

				NavUtils.navigateUpTo(this, upIntent);
			}
		}

		// The form is validated again at tap time, and requestPending keeps a second tap from
		// sending a duplicate review.
		if (itemId == R.id.add_review && !requestPending && this.validateForm()) {
			requestPending = true;
			this.sendRequest();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The progress drawable must be a LayerDrawable with at least three layers, or the cast or
		// getDrawable fails; all three layers get the same yellow tint on every change, including
		// changes made from code.
		LayerDrawable rounds = (LayerDrawable) ratingBar.getProgressDrawable();
		rounds.getDrawable(2).setColorFilter(getResources().getColor(R.color.circle_yellow), PorterDuff.Mode.SRC_ATOP);
		rounds.getDrawable(1).setColorFilter(getResources().getColor(R.color.circle_yellow), PorterDuff.Mode.SRC_ATOP);
		rounds.getDrawable(0).setColorFilter(getResources().getColor(R.color.circle_yellow), PorterDuff.Mode.SRC_ATOP);
		supportInvalidateOptionsMenu();
	}

}
