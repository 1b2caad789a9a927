/*
 * Builds string-to-string parameter maps that describe an itinerary for statistics.
 * getOptionParameters encodes the route options. The location-based getItiParameters starts from
 * those options and adds origin and destination fields. The two GuidanceItinerary overloads call
 * it, then add distance, an optional vocal flag and a community id. getRecomputeParameters extends
 * the vocal variant with the guidance state and the current position. Each value is put as a
 * String, and missing destination details become "none" rather than being left out.
 */
package com.garvetor.android.guidanceui.utils;

import android.location.Location;
import android.text.TextUtils;

import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.guidancecore.domain.TravelRequestOption;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.HashMap;

public class GuidanceStatUtils {
	public static final String PARAM_RECOMPUTE_LATITUDE = "vm_recompute_location_latitude";
	public static final String PARAM_RECOMPUTE_LONGITUDE = "vm_recompute_location_longitude";
	public static final String PARAM_RECOMPUTE_BEARING = "vm_recompute_location_bearing";
	public static final String PARAM_RECOMPUTE_SPEED = "vm_recompute_location_speed";
	public static final String PARAM_RECOMPUTE_STATE = "vm_recompute_state";
	public static final String HIDDEN_ROUTE_COMPUTING = "route.computing";
	public static final String PARAM_VALUE_NONE = "none";

	public static HashMap<String, String> getOptionParameters(TravelRequestOption travelRequestOption){
		HashMap<String, String> travelRequestOptionMap = new HashMap<String, String>();
		// A null option yields an empty but mutable map, so the callers' later puts still work.
		if (travelRequestOption != null) {
			String typeItinerary = "";
			// Each known type maps to a fixed English label; any other value falls to the default
			// label.
			switch (travelRequestOption.getTypeItinerary()) {

			case RAPIDE:
				typeItinerary = "fast";
				break;
			case COURT:
				typeItinerary = "short";
				break;
			case DECOUVERTE:
				typeItinerary = "discovery";
				break;
			case ECONOMIQUE:
				typeItinerary = "economical";
				break;

			default:
				typeItinerary = "michelin";
				break;
			}
			travelRequestOptionMap.put("vm_route_type", typeItinerary);

			// Concatenating a boolean with "" gives "true" or "false".
			travelRequestOptionMap.put("vm_favorise_motorway", travelRequestOption.isFavoursMotorways() + "");
			travelRequestOptionMap.put("vm_avoid_toll", travelRequestOption.isAvoidTolls() + "");
			travelRequestOptionMap.put("vm_avoid_ccz", travelRequestOption.isAvoidCongestionChargeZones() + "");
			travelRequestOptionMap.put("vm_avoid_offroadconnection", travelRequestOption.isAvoidOffroadConnections() + "");
			travelRequestOptionMap.put("vm_allow_bordercrossing", travelRequestOption.isAllowBorderCrossings() + "");
		}
		return travelRequestOptionMap;
	}

	public static HashMap<String, String> getItiParameters(TravelRequestOption travelRequestOption, Location startLocationItinerary, APILocation destinationItinerary){

		// - vm_route_type: michelin, fast, short, discovery or economical.
		// - vm_favorise_motorway: "true" or "false".
		// - vm_avoid_toll: "true" or "false"
		// - vm_avoid_ccz: "true" or "false".
		// - vm_avoid_offroadconnection: "true" or "false".
		// - vm_allow_bordercrossing: "true" or "false".

		HashMap<String, String> itiMap = getOptionParameters(travelRequestOption);

		//FROM
		if (startLocationItinerary != null) {
			itiMap.put("vm_from_latitude", startLocationItinerary.getLatitude() + "");
			itiMap.put("vm_from_longitude", startLocationItinerary.getLongitude() + "");
		}

		//TO
		if (destinationItinerary.getLatitude() != 0 && destinationItinerary.getLongitude() != 0) {
			itiMap.put("vm_to_latitude", destinationItinerary.getLatitude() + "");
			itiMap.put("vm_to_longitude", destinationItinerary.getLongitude() + "");
		}
		// Kept in a local so the city step below can strip it; it stays "" when no zipcode exists.
		String zipcode = "";
		if (destinationItinerary.getZipcode() != null && destinationItinerary.getZipcode().length() != 0) {
			zipcode = destinationItinerary.getZipcode();
			itiMap.put("vm_to_zipcode", zipcode + "");
		} else {
			itiMap.put("vm_to_zipcode", PARAM_VALUE_NONE);
		}
		if (destinationItinerary.getFormattedCity() != null && destinationItinerary.getFormattedCity().length() != 0) {
			// Removes the zipcode from the formatted city; for example, "75008 Paris" with zipcode
			// "75008" gives "Paris", and with an empty zipcode the text is only trimmed.
			String city = destinationItinerary.getFormattedCity().replace(zipcode, "").trim();
			itiMap.put("vm_to_city", city);
		} else {
			itiMap.put("vm_to_city", PARAM_VALUE_NONE);
		}
		if (destinationItinerary.getCountryLabel() != null && destinationItinerary.getCountryLabel().length() != 0) {
			itiMap.put("vm_to_country", destinationItinerary.getCountryLabel() + "");
		} else {
			itiMap.put("vm_to_country", PARAM_VALUE_NONE);
		}

		return itiMap;
	}

	public static HashMap<String, String> getItiParameters(TravelRequestOption travelRequestOption, GuidanceItinerary guidanceItinerary,
			boolean isVocalActivate, String communityUsername) {
		HashMap<String, String> itiMap = getItiParameters(travelRequestOption, guidanceItinerary.getDeparture(),
				guidanceItinerary.getDestination());
		// The cast converts the distance before the division, so 12750.9 becomes 12750, then 12
		// after integer division.
		itiMap.put("vm_iti_distance", ((int) guidanceItinerary.getTotalDistance() / 1000) + "");
		// The flag appears only in this overload, as "on" or "off".
		itiMap.put("vm_vocal", isVocalActivate ? "on" : "off");

		addCommunityUsernameStat(communityUsername, itiMap);
		return itiMap;
	}

	public static HashMap<String, String> getItiParameters(TravelRequestOption travelRequestOption, GuidanceItinerary guidanceItinerary,
			String communityUsername) {
		HashMap<String, String> itiMap = getItiParameters(travelRequestOption, guidanceItinerary.getDeparture(),
				guidanceItinerary.getDestination());
		itiMap.put("vm_iti_distance", ((int) guidanceItinerary.getTotalDistance() / 1000) + "");

		addCommunityUsernameStat(communityUsername, itiMap);
		return itiMap;
	}

	private static void addCommunityUsernameStat(String communityUsername, HashMap<String, String> itiMap) {
		// TextUtils.isEmpty treats null and "" alike, so the "vm_cid" key is omitted in both
		// cases.
		if (!TextUtils.isEmpty(communityUsername)) {
			itiMap.put("vm_cid", communityUsername);
		}
	}

	public static HashMap<String, String> getRecomputeParameters(TravelRequestOption travelRequestOption, GuidanceItinerary guidanceItinerary,
			StateGuidanceEnum currentStateGuidance, ItiGuidanceSnapshot currentSnapshot, boolean isVocalActivate) {
		// The community id comes from the snapshot itself, so currentSnapshot must be non-null.
		HashMap<String, String> itiMap = getItiParameters(travelRequestOption, guidanceItinerary, isVocalActivate, currentSnapshot.communityUsername);

		Location currentLocation = currentSnapshot.getCurrentLocation();
		// Written from the enum constant's name in lower case, and added even when no location is
		// known.
		itiMap.put(PARAM_RECOMPUTE_STATE, currentStateGuidance.name().toLowerCase());
		// Without a current location only the state is added; bearing and speed are sent as
		// Android reports them.
		if (currentLocation != null) {
			itiMap.put(PARAM_RECOMPUTE_LATITUDE, String.valueOf(currentLocation.getLatitude()));
			itiMap.put(PARAM_RECOMPUTE_LONGITUDE, String.valueOf(currentLocation.getLongitude()));
			itiMap.put(PARAM_RECOMPUTE_BEARING, String.valueOf(currentLocation.getBearing()));
			itiMap.put(PARAM_RECOMPUTE_SPEED, String.valueOf(currentLocation.getSpeed()));
		}

		return itiMap;
	}

}
