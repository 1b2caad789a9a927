/*
 * Static accessors over two preference stores. The private "PreferenceUtils" file holds terms
 * acceptance, the first launch time and the ad configuration. The default shared preferences hold
 * the last map view, interstitial time, rating state, launch timestamps and version code. The
 * presence of the first launch time decides isFirstLaunch, which getLastMapLocation checks before
 * reading, and its age decides canDisplayAdvertissement. Every write calls commit, which writes
 * synchronously before returning.
 */
package com.telsavel.android.michelintraffic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.preference.PreferenceManager;

import com.telsavel.android.michelintraffic.pub.api.APIPub;
import com.telsavel.android.michelintraffic.rating.RatingState;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceUtils {
	
    /**
     * Holds a RatingState ordinal rather than the enum name; loadRatingState defaults to
     * NOT_YET_ASKED's ordinal.
     */
    public static final String APP_RATING_STATE_KEY = "APP_RATING_STATE";
    
    /**List of timestamp splitted by ;**/
    private static final String LAUNCH_TIMESTAMPS_KEY = "LAUNCH_TIMESTAMPS";
    /**
     * Also joins ad languages in saveAuthorizedLang. loadLastLaunchTimestampList splits on the
     * same literal ";".
     */
    public static final String TIMESTAMP_SEPARATOR = ";";

    private static final String TIMESTAMP_LIMIT = "TIMESTAMP_LIMIT";
	
	private static final String NAME = "PreferenceUtils";
    /**
     * The acceptance is read only under this exact key name, so any other name reads as not
     * accepted.
     */
    private static final String KEY_HAS_ACCEPTED_CGU = "KEY_HAS_ACCEPTED_CGU_VERSION_4_2";
	private static final String PREF_FIRST_LAUNCH_TIME = "first_launch_time";
	private static final String PREF_LAST_MAP_ZOOM_LEVEL = "lastmap_zoom_level";
	private static final String PREF_LAST_MAP_TRACKING_STATE = "lastmap_traking_state";
	private static final String PREF_LAST_MAP_LATITUDE = "lastmap_latitude";
	private static final String PREF_LAST_MAP_LONGITUDE = "lastmap_longitude";
	private static final String VERSION_CODE = "VERSION_CODE";
	
	public static void setHasAcceptedCGU(Context context, boolean hasAcceptedCGU){
	    SharedPreferences sharedPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreference.edit();
        editor.putBoolean(KEY_HAS_ACCEPTED_CGU, hasAcceptedCGU);
        editor.commit();
	}
	
	public static boolean hasAcceptedCGU(Context context){
	    SharedPreferences sharedPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean(KEY_HAS_ACCEPTED_CGU, false);
    }
	
	/**
	 * Check Whether or not we can display the advertissement depending on the first launch date
	 * @param context
	 * @return True if we can advertise, false otherwise
	 */
	public static boolean canDisplayAdvertissement(Context context){
	    SharedPreferences sharedPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    
	    // 0 is the default when nothing was saved, and it is treated as no first launch on record.
	    long firstLaunchTimeSaved = sharedPreference.getLong(PREF_FIRST_LAUNCH_TIME, 0);
	    
	    // 24h, 24*60*60*1000 ms
	    int maxLaunchTimeMilliSeconds = 86400000;
	    
	    if (firstLaunchTimeSaved != 0) {
	        long elapsedTime = System.currentTimeMillis() - firstLaunchTimeSaved;
	        // Example: a first launch saved 10 hours ago gives 36,000,000 ms elapsed, below
	        // 86,400,000, so ads stay hidden. After 24 hours or more, they may show.
	        return elapsedTime >= maxLaunchTimeMilliSeconds;
	    }
	    
	    // With no saved time, ads may show at once.
	    return true;
	}
	
	/**
	 * Save the date of the first launch for advertissement display
	 * @param context
	 */
	public static void saveFirstLaunchTime(Context context){
	    SharedPreferences sharedPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	    // Overwrites any earlier value, so calling this again restarts the 24-hour ad delay.
	    sharedPreference.edit().putLong(PREF_FIRST_LAUNCH_TIME, System.currentTimeMillis()).commit();	    
	}
	
	public static void removeFirstLaunchTime(Context context){
	    SharedPreferences sharedPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // After removal, isFirstLaunch returns true again and getLastMapLocation returns null.
        sharedPreference.edit().remove(PREF_FIRST_LAUNCH_TIME).commit();        
    }

	public static void setLastMapLocation(Context context, 
	        double lastLatitude, 
	        double lastLongitude,
	        int lastZoomLevel,
	        boolean trackingEnable){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sharedPreferences.edit();

        // SharedPreferences stores no double, so coordinates are saved as strings to keep full
        // precision. getLastMapLocation parses them back.
        editor.putString(PREF_LAST_MAP_LATITUDE, String.valueOf(lastLatitude));
        editor.putString(PREF_LAST_MAP_LONGITUDE, String.valueOf(lastLongitude));
        editor.putInt(PREF_LAST_MAP_ZOOM_LEVEL, lastZoomLevel);
        editor.putBoolean(PREF_LAST_MAP_TRACKING_STATE, trackingEnable);

        editor.commit();
    }

    public static Location getLastMapLocation(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Location lastMapLocation = null;

        // No saved location on first launch
        if (isFirstLaunch(context)) return lastMapLocation;

        try {
            // If a coordinate was never saved, getString returns null and Double.parseDouble
            // throws. The catch then leaves lastMapLocation null, so the result is either null or
            // has both coordinates set.
            double lastLatitude = Double.parseDouble(sharedPreferences.getString(PREF_LAST_MAP_LATITUDE, null));
            double lastLongitude = Double.parseDouble(sharedPreferences.getString(PREF_LAST_MAP_LONGITUDE, null));
            
            lastMapLocation = new Location("com.garvetor.android.android.corelocation_for_computation");

            lastMapLocation.setLatitude(lastLatitude);
            lastMapLocation.setLongitude(lastLongitude);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastMapLocation;
    }

    public static int getLastMapZoomLevel(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 signals that no zoom level was saved.
        return sharedPreferences.getInt(PREF_LAST_MAP_ZOOM_LEVEL, -1);
    }

    public static boolean isTrackingEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Tracking counts as enabled until a map state is saved.
        return sharedPreferences.getBoolean(PREF_LAST_MAP_TRACKING_STATE, true);
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences sharedPreference = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // Reads the private file, not the default preferences, so only saveFirstLaunchTime and
        // removeFirstLaunchTime change the answer.
        return !sharedPreference.contains(PREF_FIRST_LAUNCH_TIME);
    }
    
	/*
	 * INTERSTITIAL
	 */
	public static final String LAST_INTERSTITIAL_DISPLAY_TIME = "lastInterstitialDisplayTime";
	public static void setLastInterstitialDisplayTime(Context context, long timestamp){
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preference.edit();

        editor.putLong(LAST_INTERSTITIAL_DISPLAY_TIME, timestamp);

        editor.commit();	
    }
	
	public static long getLastInterstitialDisplayTime(Context context){
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns 0 when no interstitial time was saved or it was removed.
        return preference.getLong(LAST_INTERSTITIAL_DISPLAY_TIME, 0);
    }
	public static void removeLastInterstitialDisplayTime(Context context){
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preference.edit();

        editor.remove(LAST_INTERSTITIAL_DISPLAY_TIME);
        editor.commit();
    }
	
	/**
	 * Load the saved rating state
	 * 
	 * @param context
	 * @return the rating state ordinal
	 */
	public static int loadRatingState(Context context){
	    SharedPreferences notationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	    return notationPrefs.getInt(PreferenceUtils.APP_RATING_STATE_KEY, RatingState.NOT_YET_ASKED.ordinal());
	}
	
	/**
	 * Save the state of the rating
	 * 
	 * @param context
	 * @param ratingState
	 */
	public static void saveRatingState(Context context, int ratingState){
	    SharedPreferences notationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = notationPrefs.edit();
        editor.putInt(PreferenceUtils.APP_RATING_STATE_KEY, ratingState);
        editor.commit();
	}
	
	/**
	 * Add a new timestamp for application launch
	 * 
	 * @param context
	 * @param time
	 */
	public static void addLaunchTimestamp(Context context, long time) {
		SharedPreferences notationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		List<Long> launchTimestampList = loadLastLaunchTimestampList(context);
		
		// Supprime le plus ancien si la liste contient déjà plus de 3 timestamps
		if(hasAppBeenLaunchedFourTimes(launchTimestampList)) {
			removeOldestLaunchTimestamp(launchTimestampList);
		}
		
		// Ajoute et enregistre
		launchTimestampList.add(time);
		// The add above guarantees the list is not empty here, which
		// getStringFromLaunchTimestampList needs because it reads index 0 first.
		notationPrefs.edit().putString(LAUNCH_TIMESTAMPS_KEY, getStringFromLaunchTimestampList(launchTimestampList)).commit();
	}
	
    private static String getStringFromLaunchTimestampList(List<Long> launchTimestampList) {
        // Joins entries as "t1;t2;t3" by starting with the first element and prefixing each later
        // element with the separator.
        StringBuilder timestamps = new StringBuilder(launchTimestampList.get(0).toString());
        for (int i = 1; i < launchTimestampList.size(); i++) {
            timestamps.append(TIMESTAMP_SEPARATOR).append(launchTimestampList.get(i));
        }
        return timestamps.toString();
    }
	
	private static void removeOldestLaunchTimestamp(List<Long> launchTimestampList) {
	    // Index 0 is the oldest entry because addLaunchTimestamp appends new times at the end.
	    launchTimestampList.remove(0);
	}

	public static void removeAllPreviousLaunchTimestamp(Context context) {
		SharedPreferences notationPrefs = PreferenceManager.getDefaultSharedPreferences(context);    	
		// Stores an empty string, which loadLastLaunchTimestampList reads as an empty list.
		notationPrefs.edit().putString(LAUNCH_TIMESTAMPS_KEY, "").commit();
	}

	/**
	 * L'application a déjà été lancée 4 fois si la liste contient plus de 3 timestamps
	 * 
	 * @param launchTimestampList
	 * @return true si la liste contient plus de 3 timestamps
	 */
	private static boolean hasAppBeenLaunchedFourTimes(List<Long> launchTimestampList) {
		// Returns true for four entries or more.
		return launchTimestampList.size() > 3;
	}
	
	public static long loadLastRatingTimestamp(Context context) {
		// Charge tous les timestamp
		List<Long> launchTimestampList = loadLastLaunchTimestampList(context);
		int timestampsListSize = launchTimestampList.size();
		
		long lastTimestamp = 0;
		if(timestampsListSize > 0) {
			// The last entry is the most recently added launch; 0 is returned when no launch was
			// recorded.
			lastTimestamp = launchTimestampList.get(timestampsListSize - 1);
		}
		return lastTimestamp;
	}
	
	public static List<Long> loadLastLaunchTimestampList(Context context) {
		SharedPreferences notationPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String timestampsString = notationPrefs.getString(LAUNCH_TIMESTAMPS_KEY, "");
		List<Long> launchTimestamp = new ArrayList<Long>();
		
		// An empty string means no launches were recorded. Splitting "" would yield one empty
		// element, which parseLong rejects.
		if(!timestampsString.equals("")) {
			String[] timestampsSplitted =  timestampsString.split(";");
			// Parcour la chaine et construit la liste
			for(int i = 0; i < timestampsSplitted.length ; i++) {
				// A non-numeric entry makes Long.parseLong throw NumberFormatException, which is
				// not caught here.
				launchTimestamp.add(Long.parseLong(timestampsSplitted[i]));
			}
		}
		
		return launchTimestamp;
	}
	
	public static void saveVersionCode(Context context, String versionCode) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putString(VERSION_CODE, versionCode).commit();
	}
	
	public static String loadVersionCode(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when no version code was saved.
		return prefs.getString(VERSION_CODE, null);
	}

	/*
	 * PUB (self-hosted splash ad), kept in the private file
	 */
	private static final String PUB_USER_CLICKED = "pub_user_clicked";
	private static final String PUB_TARGET_URL = "pub_target_url";
	private static final String PUB_AUTHORIZED_LANGS = "pub_authorized_langs";
	private static final String PUB_LANG_ISO3 = "pub_lang_iso3";
	private static final String PUB_EXPIRATION_DATE = "pub_expiration_date";
	private static final String PUB_FREQUENCY = "pub_frequency";
	private static final String PUB_DISPLAY_TRIES_COUNT = "pub_display_tries_count";

	public static boolean hasUserClickedOnPub(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(PUB_USER_CLICKED, false);
	}

	public static void setUserClickedOnPub(Context context, boolean clicked) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(PUB_USER_CLICKED, clicked).commit();
	}

	public static String getTargetUrl(Context context) {
		// Returns null until saveConf stores a target URL.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(PUB_TARGET_URL, null);
	}

	/**
	 * Saves the languages the configuration offers, joined with TIMESTAMP_SEPARATOR.
	 */
	public static void saveAuthorizedLang(Context context, ArrayList<APIPub> pubs) {
		StringBuilder langs = new StringBuilder();
		for (APIPub pub : pubs) {
			// The separator goes only between entries, so languages "fra" and "eng" are stored as
			// "fra;eng", and an empty list as "".
			if (langs.length() > 0) {
				langs.append(TIMESTAMP_SEPARATOR);
			}
			langs.append(pub.getLangISO3());
		}
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(PUB_AUTHORIZED_LANGS, langs.toString()).commit();
	}

	/**
	 * The saved languages as pubs that carry only their language (APIPub equality is by language).
	 */
	public static ArrayList<APIPub> getAuthorizedLangAsList(Context context) {
		String langs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(PUB_AUTHORIZED_LANGS, "");
		ArrayList<APIPub> pubs = new ArrayList<APIPub>();
		// An empty stored value gives an empty list rather than one entry with an empty language.
		if (!langs.equals("")) {
			for (String lang : langs.split(TIMESTAMP_SEPARATOR)) {
				pubs.add(new APIPub(lang));
			}
		}
		return pubs;
	}

	/**
	 * Saves the pub whose image was downloaded; a new pub has not been clicked yet.
	 */
	public static void saveConf(Context context, APIPub pub) {
		// Writes all fields in one commit, which applies them together.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
				.putString(PUB_LANG_ISO3, pub.getLangISO3())
				.putString(PUB_EXPIRATION_DATE, pub.getExpirationDate())
				.putInt(PUB_FREQUENCY, pub.getDisplayFrequency())
				.putString(PUB_TARGET_URL, pub.getTargetUrl())
				.putBoolean(PUB_USER_CLICKED, false)
				.commit();
	}

	public static String getLangIso3(Context context) {
		// Language and expiration date default to an empty string until saveConf stores an ad.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(PUB_LANG_ISO3, "");
	}

	public static String getExpirationDate(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(PUB_EXPIRATION_DATE, "");
	}

	public static int getFrequency(Context context) {
		// Defaults to 1 when no ad configuration was saved.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(PUB_FREQUENCY, 1);
	}

	public static int getDisplayTriesCount(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(PUB_DISPLAY_TRIES_COUNT, 1);
	}

	public static void updateDisplayTriesCount(Context context) {
		// Reads, increments and writes the count: 1 becomes 2, and with nothing stored the default
		// 1 also becomes 2.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(PUB_DISPLAY_TRIES_COUNT, getDisplayTriesCount(context) + 1).commit();
	}

	/**
	 * A new pub starts at the first try, which is always displayed.
	 */
	public static void initDisplayTriesCount(Context context) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(PUB_DISPLAY_TRIES_COUNT, 1).commit();
	}
}
