/*
 * Formats distances and speeds for guidance display, choosing metric or imperial output from a
 * locale's country code. Each distance is handled by two methods: one builds the value string and
 * one builds the unit string. Both apply the same bands (under 1 km or mile, 1 to 20, 20 and
 * over), so a value rounded up into the next band takes that band's format and unit.
 * getDisplayForDistance then joins the two parts into a SpannableString with the unit resized.
 * Other helpers map the device language to a three-letter code, convert speeds and name the screen
 * density bucket.
 */
package com.telsavel.android.libguidanceui.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Utils for handling locales according to current Locale 
 *
 */
public class LocaleUtils extends com.telsavel.libguidancecore.android.util.LocaleUtils {
	public static final int PRECISION_MINIMAL_FOR_DISTANCE_INF_1KM = 10;
	public static final int PRECISION_MINIMAL_FOR_DISTANCE_INF_20KM = 100;
	public static final double MI_TO_KM = 1.60934;
	public static final float PRECISION_MINIMAL_FOR_DISTANCE_INF_1MI = 0.05f;
	/**
	 * One metre per second is 3.6 km/h, so 10 m/s becomes 36 km/h.
	 */
	public static final double M_S_TO_KM_H = 3.6;
	
	/**
	 * Only the listed country codes count as imperial and every other code yields true. Locale.UK
	 * has country "GB", so it lands on the imperial side.
	 */
	public static boolean isMetricSystem(Locale currentLocale) {
		String countryCode = currentLocale.getCountry();
		return !"US".equals(countryCode) //$NON-NLS-1$
				&& !"UK".equals(countryCode) //$NON-NLS-1$
				&& !"GB".equals(countryCode) //$NON-NLS-1$
				&& !"LR".equals(countryCode) //$NON-NLS-1$
				&& !"MM".equals(countryCode);
	}

	private static final String DEFAULT_LANGUAGE_CODE = "eng";

	/**
	 * Returns one of five fixed three-letter codes: German, French, Italian and Spanish device
	 * languages map to their own code, and every other language falls back to "eng". Only the
	 * language is compared, so French in any country gives "fra".
	 */
	public static String getDeviceLanguageISO3Code() {

		String returnedValue = DEFAULT_LANGUAGE_CODE;
		try {
			final String currentDeviceLanguage = Locale.getDefault().getISO3Language();

			if (currentDeviceLanguage.equalsIgnoreCase(Locale.GERMAN.getISO3Language())) {

				returnedValue = "deu";
			} else if (currentDeviceLanguage.equalsIgnoreCase(Locale.FRANCE.getISO3Language())) {

				returnedValue = "fra";
			} else if (currentDeviceLanguage.equalsIgnoreCase(Locale.ITALIAN.getISO3Language())) {

				returnedValue = "ita";
			} else if (currentDeviceLanguage.equalsIgnoreCase(new Locale("es", "ES").getISO3Language())) {

				returnedValue = "spa";
			} else {

				returnedValue = DEFAULT_LANGUAGE_CODE;
			}

		} catch (MissingResourceException e) {

			// getISO3Language throws MissingResourceException when the language has no
			// three-letter code, and the default is used in that case.
			returnedValue = DEFAULT_LANGUAGE_CODE;
		}

		return returnedValue;
	}

	/**
	 * Mettre "1,9 Mi" avec une taille de police relative pour l'unite
	 * 
	 * @param valueStr
	 *            value to display
	 * @param unity
	 *            unity appended to the value
	 * @param percentText
	 *            relative size of the unity text
	 * 
	 */
	public static SpannableString fomatValueUnity(final String valueStr, final String unity, final float percentText) {
		// String concatenation turns a null part into the text "null", so the string is always
		// built, but the span is applied only when both parts are non-null. For example, "1.9" and
		// " mi" give "1.9 mi", with the span covering characters 3 to 6, which is the unit
		// including its leading space.
		String value = valueStr + unity;
		SpannableString spanDistanceDisplay = new SpannableString(value);
		if (valueStr != null && value != null && unity != null) {
			spanDistanceDisplay.setSpan(new RelativeSizeSpan(percentText), valueStr.length(), value.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
		}
		return spanDistanceDisplay;
	}

	/**
	 * Rounds to the nearest multiple of precision: 19.96 with 0.1 gives round(199.6) = 200, times
	 * 0.1, about 20.0.
	 */
	private static double applyPrecision(final double value, final double precision) {
		return (Math.round(value / precision)) * precision;
	}

	/**
	 * setScale with half-up rounding fixes the output at exactly nbDigits decimals, so any tiny
	 * floating error left by applyPrecision does not show in the string.
	 */
	private static String applyNbDigits(final double value, final int nbDigits) {
		return new BigDecimal(value).setScale(nbDigits, BigDecimal.ROUND_HALF_UP).toString();
	}

	public static String applyPrecisionAndNbDigits(final double value, final double precision, final int nbDigits) {

		return applyNbDigits(applyPrecision(value, precision), nbDigits);
	}

	/**
	 * Metric bands: 20 km and over print whole kilometres, 1 to 20 km print one decimal, and under
	 * 1 km print metres rounded to tens. When rounding reaches the next band's threshold, the
	 * method reruns at that threshold. For example, 999 m rounds to "1000", reruns at 1000 m and
	 * returns "1.0"; 19960 m rounds to "20.0" and reruns to give "20".
	 */
	public static String getValueForDistanceInMetrics(final double distance_m) {
		String result = null;
		double distance_km = distance_m / 1000;
		if (distance_km >= 20.0) {
			result = applyPrecisionAndNbDigits(distance_km, 1, 0);
		} else if (distance_km >= 1.0
				&& distance_km < 20.0) {
			result = applyPrecisionAndNbDigits(distance_km, 0.1, 1);
			if (Double.parseDouble(result) == 20.0)
				result = getValueForDistanceInMetrics(20000);

		} else if (distance_km < 1) {
			result = applyPrecisionAndNbDigits(distance_m, 10, 0);
			if (Integer.parseInt(result) == 1000)
				result = getValueForDistanceInMetrics(1000);
		}

		return result;
	}

	/**
	 * Starts from getUnity with a metric locale (" m" below 1000 m, " km" otherwise), then repeats
	 * the value method's rounding so the unit follows the printed value. For example, 999 m prints
	 * "1.0" and must switch from " m" to " km", which the rerun at 1000 m does. Keep the
	 * thresholds in step with getValueForDistanceInMetrics.
	 */
	public static String getUnityForDistanceInMetrics(final double distance_m) {
		String result = getUnity(distance_m, Locale.FRANCE);
		double distance_km = distance_m / 1000;
		if (distance_km >= 20.0) {
			applyPrecisionAndNbDigits(distance_km, 1, 0);
		} else if (distance_km >= 1.0
				&& distance_km < 20.0) {

			String valueInKm = applyPrecisionAndNbDigits(distance_km, 0.1, 1);

			if (Double.parseDouble(valueInKm) == 20.0) {

				result = getUnityForDistanceInMetrics(20000.0);
			}

		} else if (distance_km < 1.0) {

			String valueInM = applyPrecisionAndNbDigits(distance_m, 10, 0);

			if (Integer.parseInt(valueInM) == 1000) {

				result = getUnityForDistanceInMetrics(1000.0);
			}
		}
		return result;
	}

	/**
	 * Locale.UK is imperial, so getUnity returns " mi" for every distance, and the reruns below
	 * return " mi" too.
	 */
	public static String getUnityForDistanceInMiles(final double distance_m) {
		String result = getUnity(distance_m, Locale.UK);
		double distance_miles = (distance_m / 1000) / MI_TO_KM;
		if (distance_miles >= 20.0) {
			applyPrecisionAndNbDigits(distance_miles, 1, 0);
		} else if (distance_miles >= 1.0
				&& distance_miles < 20.0) {

			String valueInMi = applyPrecisionAndNbDigits(distance_miles, 0.1, 1);

			if (Double.parseDouble(valueInMi) == 20.0) {

				result = getUnityForDistanceInMiles(convertMilesToMetrics(20.0));
			}

		} else if (distance_miles < 1.0) {

			String valueInMi = applyPrecisionAndNbDigits(distance_miles, 0.05, 2);

			if (Double.parseDouble(valueInMi) == 1.0) {

				result = getUnityForDistanceInMiles(convertMilesToMetrics(1.0));
			}
		}

		return result;

	}

	/**
	 * The metric threshold applies to the raw metres before any rounding, so 995 to 999 m give "
	 * m" here and are switched to " km" by the rounding-aware callers. Imperial locales get " mi"
	 * even below one mile.
	 */
	public static String getUnity(final double distance_m, final Locale currentLocale) {
		String result = null;
		// metric system
		if (isMetricSystem(currentLocale)) {
			result = " km";
			if (distance_m < 1000) {
				result = " m";
			}

		}

		else {
			result = " mi";
		}

		return result;
	}

	public static String getSpeedUnity(final Locale currentLocale) {
		String result = null;
		// metric system
		if (isMetricSystem(currentLocale)) {
			result = " km/h";
			// imperial system
		} else {
			result = " mph";
		}

		return result;
	}

	/**
	 * Imperial bands mirror the metric ones in miles: 20 and over print whole miles, 1 to 20 print
	 * one decimal, and under 1 mile print twentieths with two decimals. For example, 1600 m is
	 * about 0.994 mi, and 0.994 / 0.05 rounds to 20, giving "1.00", which triggers a rerun at one
	 * mile converted back to metres.
	 */
	public static String getValueForDistanceInMiles(final double distance_m) {

		String result = null;
		double distance_miles = (distance_m / 1000) / MI_TO_KM;

		if (distance_miles >= 20.0) {
			result = applyPrecisionAndNbDigits(distance_miles, 1, 0);
		} else if (distance_miles >= 1.0
				&& distance_miles < 20.0) {
			result = applyPrecisionAndNbDigits(distance_miles, 0.1, 1);
			if (Double.parseDouble(result) == 20.0)
				result = getValueForDistanceInMiles(convertMilesToMetrics(20.0));
		} else if (distance_miles < 1.0) {
			result = applyPrecisionAndNbDigits(distance_miles, 0.05, 2);
			if (Double.parseDouble(result) == 1.0)
				result = getValueForDistanceInMiles(convertMilesToMetrics(1.0));
		}

		return result;
	}

	/**
	 * Value and unit are computed separately from the same distance, and textRelativeSize scales
	 * only the unit part.
	 */
	public static SpannableString getDisplayForDistance(final Locale currentLocale, final double distance_m,
			final float textRelativeSize) {

		SpannableString result = null;

		// metric system
		if (isMetricSystem(currentLocale)) {

			// get Value
			String distanceStr = getValueForDistanceInMetrics(distance_m);
			// get Unity
			String distanceUnity = getUnityForDistanceInMetrics(distance_m);

			result = fomatValueUnity(distanceStr, distanceUnity, textRelativeSize);

		} else

		{
			// imperial system
			// get Value
			String distanceStr = getValueForDistanceInMiles(distance_m);
			// get Unity
			String distanceUnity = getUnityForDistanceInMiles(distance_m);

			result = fomatValueUnity(distanceStr, distanceUnity, textRelativeSize);
		}

		return result;

	}

	public static String getDisplayForDistanceValue(final Locale currentLocale, final double distance_m) {

		String result = null;

		// metric system
		if (isMetricSystem(currentLocale)) {

			result = getValueForDistanceInMetrics(distance_m);

		} else {
			// imperial system
			result = getValueForDistanceInMiles(distance_m);

		}
		return result;

	}

	public static String getDisplayForDistanceUnity(final Locale currentLocale, final double distance_m) {

		String result = null;

		// metric system
		if (isMetricSystem(currentLocale)) {

			result = getUnityForDistanceInMetrics(distance_m);

		} else {
			// imperial system
			result = getUnityForDistanceInMiles(distance_m);

		}

		return result;

	}

	/**
	 * Uses the device's default locale, so the units follow the phone settings.
	 */
	public static SpannableString getDistanceToEndManoeuvreAsSpannableString(final ItiGuidanceSnapshot itiGuidanceSnapshot,
			final float percentText) {
		return getDisplayForDistance(Locale.getDefault(), itiGuidanceSnapshot.getDistanceToEndManoeuvre(),
				percentText);
	}

	/**
	 * The input is already in km/h; imperial locales get 100 / 1.60934 ≈ 62.1, which rounds to 62.
	 */
	public static long convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(final double speedInKmPerHour) {
		return LocaleUtils.isMetricSystem(Locale.getDefault()) ? Math.round(speedInKmPerHour) : Math
				.round(speedInKmPerHour / MI_TO_KM);
	}

	/**
	 * 10 m/s gives 36 km/h in metric locales, or 36 / 1.60934 ≈ 22.4, rounded to 22, otherwise.
	 */
	public static long convertSpeedMetersPerSecondToRoundedLocalSpeedUnit(final double speedInMetersPerSecond) {
		return LocaleUtils.isMetricSystem(Locale.getDefault()) ? Math.round(speedInMetersPerSecond * M_S_TO_KM_H) : Math
				.round(speedInMetersPerSecond * M_S_TO_KM_H / MI_TO_KM);
	}

	/**
	 * Only the exact densities 0.75, 1.0, 1.5, 2.0 and 3.0 are matched, and any other value, such
	 * as 1.33 or 4.0, keeps "hdpi". Both 0.75 and 1.0 give "mdpi".
	 */
	public static String getDeviceResolutionCategoryNotation(final Context context) {
		String category = "hdpi";

		float density = context.getResources().getDisplayMetrics().density;

		if (density == 0.75f)
			category = "mdpi";
		if (density == 1.0f)
			category = "mdpi";
		if (density == 1.5f)
			category = "hdpi";
		if (density == 2.0f)
			category = "xhdpi";
		if (density == 3.0f)
			category = "xxhdpi";

		return category;

	}

	/**
	 * One mile gives 1.60934 × 1000 = 1609.34 m; the miles methods use this to rerun at a band
	 * threshold.
	 */
	public static double convertMilesToMetrics(final double distanceInMiles) {
		return distanceInMiles * MI_TO_KM * 1000;
	}

	/**
	 * Multiplies the snapshot's current-location speed by 3.6 without checking the locale, so the
	 * result is in km/h for every locale.
	 */
	public static long convertSpeedMetersPerSecondToRoundedKmPerHour(final ItiGuidanceSnapshot itiGuidanceSnapshot) {
		return Math.round(itiGuidanceSnapshot.getCurrentLocation().getSpeed() * M_S_TO_KM_H);
	}

}
