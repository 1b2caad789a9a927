package com.telsavel.android.libmymichelinaccount.fragment;

import android.annotation.SuppressLint;

/**
 * A date picker opening on today, telling its listener the chosen date (the birthday picker
 * without a start date).
 */
@SuppressLint("ValidFragment")
public class DatePickerFragment extends BirthdayDatePickerFragment {

    public DatePickerFragment(final OnDateSetListener listener) {
        super(listener, null);
    }

    public DatePickerFragment() {
    }
}
