/*
 * Extends the base account form with a title spinner, a birth-date button and two opt-in check
 * boxes. init shows these fields and fills them from the saved state or, on a first start, from
 * the session's loaded account. The birth date is held only as a "yyyy-MM-dd" string in birthDate:
 * the button shows it, onSaveInstanceState writes it to the bundle, and parseBirthDate turns it
 * back into a Date for the picker. The picker's onDateSet writes the chosen day back through
 * setBirthDate. updateAccountInformationWithFormFields copies the title and birth date into the
 * account only when their views are visible.
 */
package com.telsavel.android.libmymichelinaccount.app.form;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.BirthdayDatePickerFragment;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the profile forms: the account form plus the title, the birth date (chosen with a date
 * picker) and the two newsletter choices.
 */
public abstract class BaseProfileActivity extends BaseFormActivity implements BirthdayDatePickerFragment.OnDateSetListener {

	/** The birth date as the account server writes it. */
	private static final String BIRTH_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Bundle key under which the birth date string survives the activity being recreated.
	 */
	private static final String BIRTH_DATE_KEY = "birth_date";

	protected Spinner titleSpinner;
	protected Button birthDateButton;
	protected CheckBox michelinEuropeCheckBox;
	protected CheckBox partnersCheckBox;

	/**
	 * The chosen birth date in BIRTH_DATE_FORMAT, or null when none is set; setBirthDate keeps the
	 * button's text in step with it.
	 */
	private String birthDate;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		titleSpinner = (Spinner) showField(Fields.TITLE, R.id.form_title);
		birthDateButton = (Button) showField(Fields.BIRTH_DATE, R.id.form_birth_date);
		michelinEuropeCheckBox = (CheckBox) showField(Fields.OPTIN_ME, R.id.form_optin_me);
		partnersCheckBox = (CheckBox) showField(Fields.OPTIN_PO, R.id.form_optin_po);

		birthDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the current birth date, or with null when none is set or the
				// stored string does not parse.
				new BirthdayDatePickerFragment(BaseProfileActivity.this, parseBirthDate()).show(getSupportFragmentManager(), "birth_date");
			}
		});

		// A saved state wins over the session's account, so a date picked before the activity was
		// recreated is not replaced by the server's value; only the birth date is restored by hand
		// here.
		if (savedInstanceState != null) {
			setBirthDate(savedInstanceState.getString(BIRTH_DATE_KEY));
		} else if (SessionHelper.getInstance().isAccountLoaded()) {
			APIAccount account = SessionHelper.getInstance().getAccount();
			titleSpinner.setSelection(account.getTitle());
			setBirthDate(account.getBirthDate());
			michelinEuropeCheckBox.setChecked(account.isOptinME());
			partnersCheckBox.setChecked(account.isOptinPO());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(BIRTH_DATE_KEY, birthDate);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDateSet(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the time of day and milliseconds so only the date is formatted. The month
		// is zero-based as Calendar counts it, so (1990, 0, 15) gives "1990-01-15".
		calendar.clear();
		calendar.set(year, month, day);
		setBirthDate(new SimpleDateFormat(BIRTH_DATE_FORMAT, Locale.US).format(calendar.getTime()));
	}

	private void setBirthDate(String date) {
		birthDate = date;
		// With no date, the button shows the birth date label as a prompt.
		birthDateButton.setText(date == null ? getString(R.string.birth_date) : date);
	}

	private Date parseBirthDate() {
		try {
			return birthDate == null ? null : new SimpleDateFormat(BIRTH_DATE_FORMAT, Locale.US).parse(birthDate);
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	protected MMAAccount updateAccountInformationWithFormFields() {
		MMAAccount account = super.updateAccountInformationWithFormFields();
		// Fields that a form hides keep the values the account already had.
		if (titleSpinner.getVisibility() == View.VISIBLE) account.setTitle(titleSpinner.getSelectedItemPosition());
		if (birthDateButton.getVisibility() == View.VISIBLE) account.setBirthDate(birthDate);
		return account;
	}
}
