/*
 * Shows a date picker preset to a birthdate and passes the picked date to an OnDateSetListener,
 * which comes from the constructor or, failing that, from the host activity.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Takes its listener and start date through the constructor instead of arguments. When the system
 * recreates it, after a rotation, its listener is the activity and the dialog keeps its date.
 */
@SuppressLint("ValidFragment")
public class BirthdayDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    
    public interface OnDateSetListener {
        
        /**
         * month is zero-based as in Calendar, so January arrives as 0.
         */
        public void onDateSet(int year, int month, int day);
    }

    protected BirthdayDatePickerFragment.OnDateSetListener listener;
    
    Date birthdate = null;

    @SuppressLint("ValidFragment")
	public BirthdayDatePickerFragment(final BirthdayDatePickerFragment.OnDateSetListener listener,Date birthdate) {
        this.listener = listener;
        this.birthdate = birthdate;
    }

    public BirthdayDatePickerFragment() {
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Covers instances built through the no-argument constructor, which the system uses when
        // restoring a fragment, by falling back to the activity when it implements the listener.
        if (listener == null && getActivity() instanceof BirthdayDatePickerFragment.OnDateSetListener) {
            listener = (BirthdayDatePickerFragment.OnDateSetListener) getActivity();
        }
    	Calendar calendar = Calendar.getInstance();
    	// With no birthdate the picker opens on today's date.
    	if(birthdate != null){
    		calendar.setTime(birthdate);
		}
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 30);
        // Only year, month and day reach the dialog; Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects.
        return new DatePickerDialog(getActivity(), getTheme(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        notifyOnDateSetListener(year, monthOfYear, dayOfMonth);
    }

    /**
     * The date is dropped when no listener was given or found.
     */
    protected void notifyOnDateSetListener(final int year, final int month, final int day) {
        if (listener != null) {
            listener.onDateSet(year, month, day);
        }
    }
}
