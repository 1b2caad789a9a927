package com.garvetor.android.catalogui.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Locale-dependent units and the rounding rules used to display distances and speeds.
 */
public class LocaleUtils {

	private static final String	DEFAULT_LANGUAGE_CODE				= "eng";

	public final static int		PRECISION_MINIMAL_FOR_DISTANCE_INF_20KM	= 100;

	public final static int		PRECISION_MINIMAL_FOR_DISTANCE_INF_1KM	= 10;

	public final static float	PRECISION_MINIMAL_FOR_DISTANCE_INF_1MI	= (float)0.05;

	/** Conversion factor from miles to kilometers. */
	public static final double	MI_TO_KM										= 1.60934;

	public static final double	M_S_TO_KM_H									= 3.6;


	/**
	 * Returns whether the metric system should be used based on the locale.
	 * 
	 * @param currentLocale Current Locale
	 * @return True if metric system
	 */
	public static boolean isMetricSystem(final Locale currentLocale) {
		final String countryCode = currentLocale.getCountry();
		// Only these country codes use miles. Both "UK" and the ISO code "GB" are listed. A locale
		// with no country counts as metric.
		return !(("US".equals(countryCode)) || ("UK".equals(countryCode)) || ("GB".equals(countryCode))
				|| ("LR".equals(countryCode)) || ("MM".equals(countryCode)));
	}


	/**
	 * Generates the ISO 639-2 (3 letter) language code for the device's language, "eng" if it is not supported.
	 * 
	 * @return String ISO 639-2 code
	 */
	public static String getDeviceLanguageISO3Code() {
		String s = DEFAULT_LANGUAGE_CODE;
		try {
			final String lg = Locale.getDefault().getISO3Language();

			// Only German, French, Italian and Spanish are mapped. Every other language falls back
			// to "eng".
			if(lg.equalsIgnoreCase(Locale.GERMAN.getISO3Language())) {
				s = "deu";
			} else if(lg.equalsIgnoreCase(Locale.FRANCE.getISO3Language())) {
				s = "fra";
			} else if(lg.equalsIgnoreCase(Locale.ITALIAN.getISO3Language())) {
				s = "ita";
			} else {
				final Locale spanish = new Locale("es", "ES");
				if(lg.equalsIgnoreCase(spanish.getISO3Language())) {
					s = "spa";
				} else {
					s = DEFAULT_LANGUAGE_CODE;
				}
			}
		} catch (final MissingResourceException e) {
			s = DEFAULT_LANGUAGE_CODE;
		}
		return s;
	}


	/**
	 * concatène la valeur et l'unité et applique une taille relative à l'unité
	 * @param value valeur du nombre
	 * @param unite unité
	 * @param percentSize facteur de taille relative de l'unité
	 * @return SpannableString
	 */
	public static SpannableString fomatValueUnity(final String value, final String unite, final float percentSize) {
		final String texte = value + unite;
		final SpannableString span = new SpannableString(texte);
		// Only the unit is resized. The span runs from the end of the value to the end of the
		// text, e.g. "12" + " km" covers characters 2 to 5.
		if(value != null && texte != null && unite != null) {
			span.setSpan(new RelativeSizeSpan(percentSize), value.length(), texte.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}


	/**
	 * Returns the rounded value to display for a distance in the metric system (km from 1 km, m below).
	 * 
	 * @param distance_m The distance to display
	 * @return the formatted value
	 */
	public static String getValueForDistanceInMetrics(final double distance_m) {

		String result = null;
		// Tiers: from 20 km, whole km; from 1 to 20 km, steps of 0.1 km; below 1 km, steps of 10
		// m.
		final double distance_km = distance_m / 1000f;

		if(distance_km >= 20) {
			result = applyPrecisionAndNbDigits(distance_km, 1, 0);
		} else if(distance_km >= 1 && distance_km < 20) {
			result = applyPrecisionAndNbDigits(distance_km, 0.1, 1);
			// Rounding can reach the next tier. For example, 19.96 km rounds to "20.0" and is
			// recomputed as 20000 m, giving "20".
			if(Double.parseDouble(result) == 20) {
				result = getValueForDistanceInMetrics(20000);
			}
		} else if(distance_km < 1) {
			result = applyPrecisionAndNbDigits(distance_m, 10, 0);
			// For example, 995 m rounds to "1000" and is recomputed as 1000 m, giving "1.0".
			if(Double.parseDouble(result) == 1000) {
				result = getValueForDistanceInMetrics(1000);
			}
		}
		return result;
	}


	/**
	 * Returns the unit to display for a distance in the metric system.
	 * 
	 * @param distance_m The distance to display
	 * @return the unit
	 */
	public static String getUnityForDistanceInMetrics(final double distance_m) {
		// The FRANCE locale makes this always metric. The unit comes from the raw distance and is
		// redone below when rounding crosses a tier, e.g. 995 m starts as " m" and ends as " km".
		String unite = getUnity(distance_m, Locale.FRANCE);
		final double distance_km = distance_m / 1000f;

		if(distance_km >= 20) {
			applyPrecisionAndNbDigits(distance_km, 1, 0);
		} else if(distance_km >= 1 && distance_km < 20) {
			if(Double.parseDouble(applyPrecisionAndNbDigits(distance_km, 0.1, 1)) == 20) {
				unite = getUnityForDistanceInMetrics(20000);
			}
		} else if(distance_km < 1) {
			if(Double.parseDouble(applyPrecisionAndNbDigits(distance_m, 10, 0)) == 1000) {
				unite = getUnityForDistanceInMetrics(1000);
			}
		}

		return unite;
	}


	/**
	 * Returns the unit to display for a distance in miles.
	 * 
	 * @return unity
	 */
	public static String getUnityForDistanceInMiles(final double distanceInMeters) {
		// The UK locale makes getUnity always return " mi".
		String unite = getUnity(distanceInMeters, Locale.UK);
		final double distanceMiles = distanceInMeters / 1000.f / MI_TO_KM;
		if(distanceMiles >= 20) {
			applyPrecisionAndNbDigits(distanceMiles, 1, 0);
		} else if(distanceMiles >= 1 && distanceMiles < 20) {
			final String result = applyPrecisionAndNbDigits(distanceMiles, 0.1,
					1);
			if(Double.parseDouble(result) == 20) {
				unite = getUnityForDistanceInMiles(convertMilesToMetrics(20));
			}
		} else if(distanceMiles < 1) {
			// Below 1 mile, values round to 0.05 mi with two decimals. A result of 1 is recomputed
			// from the 1-mile boundary.
			final String result = applyPrecisionAndNbDigits(distanceMiles, 0.05, 2);
			if(Double.parseDouble(result) == 1) {
				unite = getUnityForDistanceInMiles(convertMilesToMetrics(1));
			}
		}
		return unite;
	}


	public static String getUnity(final double distance_m, final Locale currentLocale) {
		String result;
		if(isMetricSystem(currentLocale)) {
			// Metric units switch from km to m below 1000 m.
			result = " km";
			if(distance_m < 1000) {
				result = " m";
			}
		} else {
			result = " mi";
		}
		return result;
	}


	public static String getSpeedUnity(final Locale currentLocale) {
		String result;
		if(isMetricSystem(currentLocale)) {
			result = " km/h";
		} else {
			result = " mph";
		}
		return result;
	}


	/**
	 * Returns the rounded value to display for a distance in miles.
	 * 
	 * @param distance_m distance in meters
	 * @return the formatted value in miles
	 */
	public static String getValueForDistanceInMiles(final double distance_m) {

		String result = null;

		final double distanceMiles = distance_m / 1000.f / MI_TO_KM;
		if(distanceMiles >= 20) {
			result = applyPrecisionAndNbDigits(distanceMiles, 1, 0);
		} else if(distanceMiles >= 1 && distanceMiles < 20) {
			result = applyPrecisionAndNbDigits(distanceMiles, 0.1, 1);
			if(Double.parseDouble(result) == 20) {
				result = getValueForDistanceInMiles(convertMilesToMetrics(20));
			}
		} else if(distanceMiles < 1) {
			result = applyPrecisionAndNbDigits(distanceMiles, 0.05, 2);
			if(Double.parseDouble(result) == 1) {
				result = getValueForDistanceInMiles(convertMilesToMetrics(1));
			}
		}

		return result;
	}


	public static SpannableString getDisplayForDistance(final Locale currentLocale, final double distance_m,
			final float percentSize) {
		if(isMetricSystem(currentLocale)) {
			return fomatValueUnity(getValueForDistanceInMetrics(distance_m), getUnityForDistanceInMetrics(distance_m),
					percentSize);
		} else {
			return fomatValueUnity(getValueForDistanceInMiles(distance_m), getUnityForDistanceInMiles(distance_m),
					percentSize);
		}
	}


	public static String getDisplayForDistanceValue(final Locale currentLocale, final double distance_m) {
		if(isMetricSystem(currentLocale)) {
			return getValueForDistanceInMetrics(distance_m);
		} else {
			return getValueForDistanceInMiles(distance_m);
		}
	}


	public static String getDisplayForDistanceUnity(final Locale currentLocale, final double distance_m) {
		if(isMetricSystem(currentLocale)) {
			return getUnityForDistanceInMetrics(distance_m);
		} else {
			return getUnityForDistanceInMiles(distance_m);
		}
	}


	/**
	 * The input is in km/h. For example, 100 km/h gives 62 mph.
	 */
	public static long convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(final double speed) {
		if(isMetricSystem(Locale.getDefault())) {
			return Math.round(speed);
		} else {
			return Math.round(speed / MI_TO_KM);
		}
	}


	public static long convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(final double speedInMetersPerSecond) {
		if(isMetricSystem(Locale.getDefault())) {
			// Input is in m/s. Multiplying by 3.6 gives km/h, e.g. 10 m/s gives 36 km/h or 22 mph.
			return Math.round(speedInMetersPerSecond * M_S_TO_KM_H);
		} else {
			return Math.round(speedInMetersPerSecond * M_S_TO_KM_H / MI_TO_KM);
		}
	}


	/**
	 * Maps the screen density to a resolution category.
	 * 
	 * @return one of the resolution_categories_notation .
	 */
	public static String getDeviceResolutionCategoryNotation(final Context context) {

		final float density = context.getResources().getDisplayMetrics().density;
		String result = "hdpi";

		// Only exact density values match. Any other value, e.g. 2.625, stays "hdpi".
		if(density == (float)0.75) {
			result = "mdpi";
		}
		if(density == (float)1.0) {
			result = "mdpi";
		}
		if(density == (float)1.5) {
			result = "hdpi";
		}
		if(density == (float)2.0) {
			result = "xhdpi";
		}
		if(density == (float)3.0) {
			result = "xxhdpi";
		}
		return result;
	}


	// Round the value to the nearest multiple of the precision (e.g 0.05), then format it with nbDigits decimals
	public static String applyPrecisionAndNbDigits(final double value, final double precision, final int nbDigits) {
		// Example: 0.98 with precision 0.05 gives round(19.6) = 20, which gives 1.0, shown as
		// "1.00".
		final double result = Math.round(value / precision) * precision;
		return applyNbDigits(result, nbDigits);
	}


	private static String applyNbDigits(final double value, final int nbDigits) {
		final BigDecimal b = new BigDecimal(value);
		// The digit count is fixed, so 20 with one digit gives "20.0". This is why callers compare
		// with parseDouble rather than as strings.
		return b.setScale(nbDigits, BigDecimal.ROUND_HALF_UP).toString();
	}


	public static double convertMilesToMetrics(final double distance_mi) {
		return distance_mi * MI_TO_KM * 1000;
	}


	/**
	 * @return the locale if its language is supported, English otherwise
	 */
	public static Locale checkIfLocaleIsSupportedOtherwiseReturnEnglish(Locale locale) {
		String[] availableLanguages = {"en", "fr", "de", "it", "es"};
		// Only the language is compared, so any region of a listed language is kept.
		if (!Arrays.asList(availableLanguages).contains(locale.getLanguage())) {
			locale = Locale.ENGLISH;
		}
		return locale;
	}

}
