package com.garvetor.android.catalogui.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.garvetor.android.catalogui.R;

public class DurationConverter {

	/**
	 * formate une durée en secondes en minutes ou heures en appliquant un redimensionnement sur l'unité de temps
	 * @param operationContext context
	 * @param secondes duree a mettre en forme en secondes
	 * @param percentSize facteur de taille relative appliqué à l'unité
	 * @return SpannableString pour intégrer dans un TextView#setText(CharSequence)
	 */
	public SpannableString formatDuration(final Context operationContext, final double secondes,
			final float percentSize) {
		final Double doubleValue = secondes;
		// Fractions of a second are dropped before dividing, e.g. 119.9 s gives 119 s, which gives
		// 1 min.
		long minutes = doubleValue.longValue() / 60;
		SpannableString span;

		final String symboleMin = operationContext.getString(R.string.symbol_minute);

		if(minutes < 60) { // cas des minutes
			if(minutes < 1) { // pour duree inferieure à la minute
				// Anything under a minute shows as 1, so the display never reads 0.
				minutes = 1;
			}
			if(minutes < 10) {
				span = LocaleUtils.fomatValueUnity(String.valueOf(minutes), symboleMin, percentSize);
			} else {
				span = LocaleUtils.fomatValueUnity(String.valueOf(minutes), symboleMin, percentSize);
			}
		} else { // cas des heures
			// Example: 3725 s gives 62 min, shown as 1, the hour symbol, then "02". Minutes are
			// always two digits.
			final long hour = minutes / 60;
			minutes = minutes % 60;
			final String symboleHour = operationContext.getString(R.string.symbol_hour);
			final String hvalue = hour + symboleHour;
			final String valueResult = hvalue + (minutes < 10 ? "0" + minutes : String.valueOf(minutes));

			span = new SpannableString(valueResult);
			// Only the first character of the hour symbol is resized.
			span.setSpan(new RelativeSizeSpan(percentSize), valueResult.indexOf(symboleHour),
					valueResult.indexOf(symboleHour) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}


	/**
	 * Returns an empty string for one hour or more; under a minute gives "1".
	 */
	public String formatDurationValue(final double secondes) {
		final Double doubleValue = secondes;
		long minutes = doubleValue.longValue() / 60;
		String s = "";
		if(minutes < 60) {
			if(minutes < 1) {
				minutes = 1;
			}
			s = String.valueOf(minutes);
		}
		return s;
	}
}
