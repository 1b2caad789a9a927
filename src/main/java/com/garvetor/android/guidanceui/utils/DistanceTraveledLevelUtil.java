/*
 * Keeps a running traveled distance and progress levels in one private SharedPreferences file and
 * logs a level as a "guidance.level.<n>" view with itinerary parameters. addDistanceTraveled grows
 * the stored total, and the two save methods turn it into a level through GuidanceSessionBusiness,
 * each under its own key. The send methods read a key, log it when non-zero, then clear the whole
 * file, including the total. A level must therefore be saved before the matching send, and any
 * send resets the accumulated distance to 0 for the next session.
 */
package com.garvetor.android.guidanceui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvetor.android.catalogui.util.NavigationTracker;
import com.garvetor.android.guidancecore.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.garvetor.android.guidanceui.business.GuidanceSessionBusiness;

import java.util.HashMap;

public class DistanceTraveledLevelUtil {
	
	
	/**
	 * Level stored during guidance and read by sendDistanceTraveledLevelOnguidanceStop.
	 */
	private static final String KEY_DISTANCE_TRAVELED_LEVEL = "KEY_DISTANCE_TRAVELED_LEVEL";
	/**
	 * Level stored by saveLevelOnStop and read by sendOldDistanceTraveledLevel.
	 */
	private static final String KEY_DISTANCE_TRAVELED_LEVEL_OLD = "KEY_DISTANCE_TRAVELED_LEVEL_OLD";
	/**
	 * Float running total that addDistanceTraveled increases and both level calculations read.
	 */
	private static final String KEY_DISTANCE_TRAVELED = "KEY_DISTANCE_TRAVELED";
	public static final String PREFS_NAME = "PREF_DISTANCE_TRAVELED";
	
	
	public static void saveDistanceTraveledLevel(Context context, double distanceTraveledInCurrentItinerary, double distranceTotalOfCurrentItinerary){
		// The stored cumulative distance goes in with the current itinerary's traveled and total
		// distances, so the level reflects everything added since the last clear.
		int level = GuidanceSessionBusiness.calculateDistanceTraveledInItineraryLevel(getDistanceTraveled(context), distanceTraveledInCurrentItinerary,
				distranceTotalOfCurrentItinerary);
		// commit() writes synchronously, so a send called right after reads this level.
		getDistanceTraveledPref(context).edit().putInt(KEY_DISTANCE_TRAVELED_LEVEL, level).commit();
	}
	
	public static void addDistanceTraveled(Context context, float newDistanceTraveled){
		// Adds to the stored value rather than replacing it; for example, a stored 120.5 plus 30
		// gives 150.5.
		float distanceTraveled = newDistanceTraveled + getDistanceTraveled(context);
		getDistanceTraveledPref(context).edit().putFloat(KEY_DISTANCE_TRAVELED, distanceTraveled).commit();
	}

	/**
	 * Sends the level saved on the last stop, if any, then clears the saved values.
	 */
	public static void sendOldDistanceTraveledLevel(Context context, String communityUsername) {
		SharedPreferences settings = getDistanceTraveledPref(context);
		// 0 is both the default and the "nothing saved" marker, so a missing key sends no stat.
		int level = settings.getInt(KEY_DISTANCE_TRAVELED_LEVEL_OLD, 0);
		if(level != 0){
			TravelRequestOption travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(context);
			sendStat(context, travelRequestOption, level, null);
		}
		// Clears every key in the file, not just the old level, so the accumulated distance also
		// restarts at 0.
		settings.edit().clear().commit();
	}
	
	private static void sendStat(Context context, TravelRequestOption travelRequestOption, int level, String communityUsername){
		// Send the stat : level, travel request option, Guidance itinerary 
		HashMap<String, String> itiParameters = GuidanceStatUtils.getItiParameters(travelRequestOption, 
				GuidanceItinerary.getActualGuidanceItinerary(context), communityUsername);
		// The level becomes part of the view name; for example, level 3 logs "guidance.level.3".
		NavigationTracker.getInstance().logView("guidance.level." + level, itiParameters);
	}
	
	
	public static void saveLevelOnStop(Context context, double distanceTraveledInCurrentItinerary, double distranceTotalOfCurrentItinerary) {
		int level = GuidanceSessionBusiness.calculateDistanceTraveledInItineraryLevel(getDistanceTraveled(context), distanceTraveledInCurrentItinerary,
				distranceTotalOfCurrentItinerary);
		getDistanceTraveledPref(context).edit().putInt(KEY_DISTANCE_TRAVELED_LEVEL_OLD, level).commit();
	}
	
	public static void sendDistanceTraveledLevelOnguidanceStop(Context context, String communityUsername){
		SharedPreferences settings = getDistanceTraveledPref(context);
		int level = settings.getInt(KEY_DISTANCE_TRAVELED_LEVEL, 0);
		if(level != 0){
			TravelRequestOption travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(context);
			sendStat(context, travelRequestOption, level, communityUsername);
		}
		settings.edit().clear().commit();
	}

	public static void sendDistanceTraveledLevelAtArrived(Context context, String communityUsername){
		SharedPreferences settings = getDistanceTraveledPref(context);
		TravelRequestOption travelRequestOption = OptionItineraryDAO.getSavedTravelRequestOption(context);
		// Arrival always logs level 100 without reading any stored level.
		sendStat(context, travelRequestOption, 100, communityUsername);
		settings.edit().clear().commit();
	}
	
	private static float getDistanceTraveled(Context context){
		// Returns 0 when nothing has been added since the last clear.
		return getDistanceTraveledPref(context).getFloat(KEY_DISTANCE_TRAVELED, 0F);
	}

	private static SharedPreferences getDistanceTraveledPref(Context context){
		// Every method opens this same file, which is the only state they share.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
}
