package com.telsavel.android.libguidanceui.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.telsavel.libguidancecore.android.util.StatUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistiques techniques pour
 * 
 * AppStat, Action: {guidance, other} et Param: orientation={portrait,paydage}
 * 
 * 1- Mesurer en 2 compteurs séparés le temps passé en format portrait ou
 * paydage lors du guidage et les envoyer avec l'AppStat à la fin du guidage.
 * 
 * 2- Mesurer en 2 compteurs séparés le temps passé en format portrait ou
 * paydage lors du first level (les autres écrans) où le guidage n'est pas
 * actif. Seules les activités comprises entre 30mn et 10s sont prises en
 * compte.
 * 
 */
public class OrientationStatisticsBusiness {

	// ------------ signed constants

	private static final String OTHER_GUIDAGE_LAST_USE = "OTHER_GUIDAGE_LAST_USE";

	private static final String MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY = "MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY";

	private static final String MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY = "MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY";

	private static final long MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS = 30 * 60 * 1000;

	private static final long MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS = 10 * 1000;

	public static final String GUIDAGE_LANDSCAPE_DURATION_KEY = "guidage_paysage_duration_key";
	public static final String GUIDAGE_PORTRAIT_DURATION_KEY = "guidage_portrait_duration_key";

	public static final String OTHER_LANDSCAPE_DURATION_KEY = "other_paysage_duration_key";
	public static final String OTHER_PORTRAIT_DURATION_KEY = "other_portrait_duration_key";

	// ------------ members
	private SharedPreferences preferences;

	public OrientationStatisticsBusiness(Context ctx) {
		// The preferences file is named after the class, so renaming the class starts from empty
		// counters.
		preferences = ctx.getSharedPreferences(
				OrientationStatisticsBusiness.class.getSimpleName(), Context.MODE_PRIVATE);
	}

	/**
	 * <b>Business:</b> Seules les activités comprises entre 30mn et 10s sont
	 * prises en compte.
	 */
	public void onResumeInOther() {
		// A first resume, with no stored last use, sends nothing. Otherwise counters are sent and
		// cleared only after a gap longer than the max duration, 30 minutes unless overridden.
		// Shorter gaps keep adding to the same session.
		long otherGuidageLastUse = preferences.getLong(OTHER_GUIDAGE_LAST_USE, 0);
		long durationOfLastUse = getCurrentTime() - otherGuidageLastUse;
		boolean isGuidageNewVersion = otherGuidageLastUse != 0
				&& durationOfLastUse > getMaxDurationOfOtherGuidageSessionInMs();
		if (isGuidageNewVersion) {
			sendStatOfOtherIfDelaySessionAcceptable();
			clearDurationOtherGuidageInPref();
		}
	}

	/**
	 * Limits stored in preferences override the defaults until resetPref clears them.
	 */
	public long getMaxDurationOfOtherGuidageSessionInMs() {
		return preferences.getLong(MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY,
				MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS);
	}

	public long getMinDurationOfOtherGuidageSessionInMs() {
		return preferences.getLong(MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY,
				MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_IN_MS);
	}

	/**
	 * durationMs is unboxed, so null throws NullPointerException.
	 */
	public void setMinDurationOfOtherGuidageSessionInMs(Long durationMs) {
		preferences.edit()
				.putLong(MIN_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY, durationMs)
				.commit();
	}

	public void setMaxDurationOfOtherGuidageSessionInMs(Long durationMs) {
		preferences.edit()
				.putLong(MAX_DURATION_OF_OTHER_GUIDAGE_SESSION_KEY, durationMs)
				.commit();
	}

	/**
	 * Subclasses can override this to supply another clock.
	 */
	protected long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * On mesure en 2 compteurs séparés le temps passé en format portrait ou
	 * paydage lors du first level (les autres écrans) où le guidage n'est pas
	 * actif.
	 * 
	 * @param onResumeLayoutOrientation
	 * @param currentModeDurationInMs
	 */
	public void onPauseInOther(int onResumeLayoutOrientation,
			long currentModeDurationInMs) {
		// Any orientation other than portrait, including undefined, is added to the landscape
		// counter.
		if (onResumeLayoutOrientation == Configuration.ORIENTATION_PORTRAIT) {
			preferences
					.edit()
					.putLong(OTHER_PORTRAIT_DURATION_KEY,
							getSumDurationOtherInPortrait()
									+ currentModeDurationInMs).commit();
		} else {
			preferences
					.edit()
					.putLong(OTHER_LANDSCAPE_DURATION_KEY,
							getSumDurationOtherInLandscape()
									+ currentModeDurationInMs).commit();
		}
		// Stamped after adding, so the next onResumeInOther measures the gap from this pause.
		preferences.edit()
				.putLong(OTHER_GUIDAGE_LAST_USE, getCurrentTime()).commit();
	}

	/**
	 * Seules les activités comprises entre 30mn et 10s sont prises en compte.
	 */
	public void sendStatOfOtherIfDelaySessionAcceptable() {
		long sumDurationInLandscape = getSumDurationOtherInLandscape();
		long sumDurationInPortrait = getSumDurationOtherInPortrait();
		long sumDuration = sumDurationInLandscape + sumDurationInPortrait;
		// Sessions shorter than the min duration, 10 seconds unless overridden, send nothing. The
		// caller clears the counters either way.
		if (sumDuration >= getMinDurationOfOtherGuidageSessionInMs()) {
			Map<String, String> params = new HashMap<String, String>();
			// A tie reports portrait.
			if (sumDurationInLandscape > sumDurationInPortrait) {
				params.put("vm_orientation", "landscape");
			} else {
				params.put("vm_orientation", "portrait");
			}
			getStatUtils().logHidden("app.orientation", params);
		}
	}

	private void clearDurationOtherGuidageInPref() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(OTHER_LANDSCAPE_DURATION_KEY).commit();
		edit.remove(OTHER_PORTRAIT_DURATION_KEY);
		edit.commit();
	}

	/**
	 * Subclasses can override this to supply another StatUtils.
	 */
	protected StatUtils getStatUtils() {
		return StatUtils.getInstance();
	}

	/**
	 * Initialisation des statistiques
	 */
	public void resetPref() {
		// This also removes the stored min and max overrides and the last-use stamp.
		preferences.edit().clear().commit();
	}

	private long getSumDurationOtherInLandscape() {
		return preferences.getLong(OTHER_LANDSCAPE_DURATION_KEY, 0);
	}

	private long getSumDurationOtherInPortrait() {
		return preferences.getLong(OTHER_PORTRAIT_DURATION_KEY, 0);
	}

	/**
	 * On mesure en 2 compteurs séparés le temps passé en format portrait ou
	 * paydage lors du guidage.
	 * 
	 * @param onResumeLayoutOrientation
	 *            d'aide pour savoir en quelle orientation nous a quitter
	 *            Ecrans Guidage
	 * @param currentModeDurationInMs
	 *            différence de temps entre onResume et onPause ou onStop
	 */
	public void onPauseInGuidage(int onResumeLayoutOrientation, long currentModeDurationInMs) {
		// Same split as onPauseInOther, but with no last-use stamp: guidance counters are flushed
		// only by onStopInGuidage.
		if (onResumeLayoutOrientation == Configuration.ORIENTATION_PORTRAIT) {
			preferences
					.edit()
					.putLong(GUIDAGE_PORTRAIT_DURATION_KEY,
							getSumDurationGuidageInPortrait()
									+ currentModeDurationInMs).commit();
		} else {
			preferences
					.edit()
					.putLong(GUIDAGE_LANDSCAPE_DURATION_KEY,
							getSumDurationGuidageInLandscape() + currentModeDurationInMs).commit();
		}
	}

	public void onStopInGuidage() {
		sendStatOfGuidage();
	}

	private long getSumDurationGuidageInLandscape() {
		return preferences.getLong(GUIDAGE_LANDSCAPE_DURATION_KEY, 0);
	}

	private long getSumDurationGuidageInPortrait() {
		return preferences.getLong(GUIDAGE_PORTRAIT_DURATION_KEY, 0);
	}

	protected void sendStatOfGuidage() {
		// Unlike the other screens, no minimum duration applies. The stat is sent on every stop
		// and reports portrait when the counters are equal, including both zero.
		long sumDurationInLandscape = getSumDurationGuidageInLandscape();
		long sumDurationInPortrait = getSumDurationGuidageInPortrait();

		Map<String, String> params = new HashMap<String, String>();
		if (sumDurationInLandscape > sumDurationInPortrait) {
			params.put("vm_orientation", "landscape");
		} else {
			params.put("vm_orientation", "portrait");
		}
		getStatUtils().logHidden("guidance.orientation", params);

		// Cleared after sending so the next guidance session starts from zero.
		clearDurationGuidageInPref();
	}

	private void clearDurationGuidageInPref() {
		SharedPreferences.Editor edit = preferences.edit();
		edit.remove(GUIDAGE_LANDSCAPE_DURATION_KEY).commit();
		edit.remove(GUIDAGE_PORTRAIT_DURATION_KEY);
		edit.commit();
	}
}
