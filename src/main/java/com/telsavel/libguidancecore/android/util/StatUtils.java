/*
 * Sends analytics hits about screens and guidance events and builds the parameter maps attached to
 * them. A lazily created singleton is configured by init, which stores the application context and
 * registers three trackers on the shared AnalyticsEventBroadcast. The log methods then wrap an
 * event name, optionally with parameters, into a view or log Hit and broadcast it. The parameter
 * builders are layered: getRecomputeParameters extends getItiParameters for an itinerary, which
 * extends the location-based variant, which starts from getOptionParameters. Because
 * getOptionParameters reads the stored context, init has to run before any parameter builder.
 */
package com.telsavel.libguidancecore.android.util;

import android.content.Context;
import android.location.Location;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.ComScoreTracker;
import com.garvetor.analytics.MTPTracker;
import com.garvetor.analytics.MediametrieTracker;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.libguidancecore.android.dao.OptionItineraryDAO;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.telsavel.libguidancecore.android.domain.StateGuidanceEnum;
import com.telsavel.libguidancecore.android.domain.TravelRequestOption;

import java.util.HashMap;

/**
 * Manages statistics for Comscore and Mediametrie
 */
public class StatUtils {
	
	/**
	 * Application name given to the Mediametrie tracker builder in init.
	 */
	private static final String APP_NAME_MEDIAMETRIE = "mn";
	/**
	 * Application name given to the MTP tracker builder in init.
	 */
	private static final String APP_NAME = "MSR";
	/**
	 * Passed unchanged to the ComScoreTracker constructor in init.
	 */
	public static final String COMSCORE_APP_ID = "YOUR_COMSCORE_APP_ID";
	
	//Cycle de vie
	public static final String VIEW_APPLICATION_LAUNCHED= "app.launched";
		
	//Listes
	public static final String VIEW_MENU_LIST= "menu.list";
	public static final String VIEW_FAVORITE_LIST= "favorite.list";
	
	//Menu
	public static final String VIEW_MENU_ALERT_OPTIONS_FORM= "menu.alertsoptions.form";
	
	// Vues de l'application
	public static final String VIEW_ROUTE_FORM = "route.form";
	public static final String VIEW_ROUTE_OPTIONS_FORM = "route.options.form";
	public static final String VIEW_ROUTE_RESULT = "route.result";
	public static final String VIEW_GEOLOC_DIALOG = "geoloc.dialog";

	public static final String VIEW_FAVORITE_CLIC_LIST = "favorite.list.clic";
	public static final String VIEW_FAVORITE_CLIC_TOOLBAR = "favorite.toolbar.clic";
	
	public static final String VIEW_FAVORITE_NEW = "favorite.form";
	public static final String VIEW_FAVORITE_ADD = "favorite.add";
	
	public static final String VIEW_FAVORITE_DELETE = "favorite.delete";
	
	public static final String VIEW_ADVERT_OPEN = "advert.open";

	public static final String VIEW_ADVERT_CLOSE = "advert.close";
	
	// Vues liées au guidage
	public static final String VIEW_NAVIGATION_SYMBOLIC = "guidance.symbolic";

	public static final String VIEW_NAVIGATION_ARRIVED = "guidance.arrived";

	public static final String VIEW_NAVIGATION_MAP = "guidance.map";

	public static final String VIEW_NAVIGATION_RECOMPUTE = "guidance.recompute";

	public static final String VIEW_NAVIGATION_STOP = "guidance.stop";

	public static final String VIEW_NAVIGATION_START = "guidance.start";

	public static final String VIEW_NAVIGATION_LEVEL_PREFIX = "guidance.level.";

	public static final String VIEW_NAVIGATION_STARTED = "guidance.started";

	// Evenement pour creer une route
	public static final String HIDDEN_ROUTE_OPTIONS_CHANGE = "route.options.change";
	
	public static final String HIDDEN_ROUTE_COMPUTING = "route.computing";

	public static final String HIDDEN_ROUTE_COMPUTE_CANCEL = "route.compute.cancel";
	
	public static final String HIDDEN_GEOLOC_MAP_CLIC = "geoloc.map.clic";

	public static final String HIDDEN_GEOLOC_MAP_CANCEL = "geoloc.map.cancel";
	
	// Evenement pour ordre evenementiel
	public static final String HIDDEN_NAVIGATION_STARTING = "guidance.starting";

	public static final String HIDDEN_NAVIGATION_ALERT_SHOW = "guidance.alerts.show";

	public static final String HIDDEN_NAVIGATION_ALERT_HIDE = "guidance.alerts.hide";

	public static final String HIDDEN_NAVIGATION_ORIENTATION = "guidance.orientation";

	public static final String HIDDEN_NAVIGATION_GEOLOC_CLIC = "guidance.geoloc.clic";

	public static final String HIDDEN_NAVIGATION_GEOLOC_CANCEL = "guidance.geoloc.cancel";

	public static final String HIDDEN_APP_ORIENTATION = "app.orientation";

	public static final String HIDDEN_ADVERT_SHOW = "advert.show";
	 
	// Parameters
	public static final String PARAM_ORIENTATION = "vm_orientation";

	public static final String PARAM_VALUE_ORIENTATION_LANDSCAPE = "landscape";

	public static final String PARAM_VALUE_ORIENTATION_PORTRAIT = "portrait";

	public static final String PARAM_FAVORITE_LATITUDE = "vm_favorite_latitude";

	public static final String PARAM_FAVORITE_LONGITUDE = "vm_favorite_longitude";

	public static final String PARAM_FAVORITE_ZOOMLEVEL = "vm_favorite_zoomlevel";

	/**
	 * Key for the lower-cased guidance state name added by getRecomputeParameters; the next four
	 * keys carry the latitude, longitude, bearing and speed from the snapshot location.
	 */
	public static final String PARAM_RECOMPUTE_STATE = "vm_recompute_state";

	public static final String PARAM_RECOMPUTE_LATITUDE = "vm_recompute_latitude";

	public static final String PARAM_RECOMPUTE_LONGITUDE = "vm_recompute_longitude";

	public static final String PARAM_RECOMPUTE_BEARING = "vm_recompute_bearing";

	public static final String PARAM_RECOMPUTE_SPEED = "vm_recompute_speed";

	public static final String PARAM_THIRDPARTY_LABEL = "vm_thirdparty_label";

	public static final String PARAM_THIRDPARTY_LATLONG = "vm_thirdparty_latlong";

	public static final String PARAM_THIRDPARTY_BAD = "vm_thirdparty_bad";

	// Use for all parameters
	public static final String PARAM_VALUE_TRUE = "true";

	public static final String PARAM_VALUE_FALSE = "false";

	/**
	 * Written instead of a value when the destination has no zip code, city or country label.
	 */
	public static final String PARAM_VALUE_NONE = "none";

	/**
	 * Application context saved by init and read by getOptionParameters; it stays null until init
	 * runs.
	 */
	private Context ctx;

	/**
	 * Hided constructor
	 */
	private StatUtils() {
	}

	/**
	 * Init step for the trackers
	 * 
	 * @param ctx
	 *            : Context for creating the tracker
	 */
	public void init(Context ctx,String mediametrieBaseUrl) {
		
		// Keeping the application context rather than the given one keeps the long-lived singleton
		// from holding an activity-level context.
		this.ctx = ctx.getApplicationContext();
		AnalyticsEventBroadcast analyticsBroadcast = AnalyticsEventBroadcast.getInstance();
		// Trackers are registered in this order: ComScore, then MTP with unique-visitor tracking,
		// then Mediametrie pointed at the given base URL.
		analyticsBroadcast.addTracker(new ComScoreTracker(ctx, COMSCORE_APP_ID));
		
		final MTPTracker.Builder mtpTrackerBuilder = new MTPTracker.Builder().setApplicationName(APP_NAME).setContext(ctx);
		analyticsBroadcast.addTracker(mtpTrackerBuilder.trackUniqueVisitor().build());
	
		final MediametrieTracker.Builder builder = new MediametrieTracker.Builder().setApplication(APP_NAME_MEDIAMETRIE).setContext(ctx);
		builder.setEndPoint(mediametrieBaseUrl);
		analyticsBroadcast.addTracker(builder.build());
		
		// Runs last, after all three trackers have been added to the broadcast.
		analyticsBroadcast.applicationCreated();
	}

	// Instance
	private static StatUtils instance = null;

	/**
	 * Get singleton
	 * 
	 * @return singleton
	 */
	public static StatUtils getInstance() {
		// The instance is created on the first call; init is not invoked here, so callers still
		// need to call it once.
		if (instance == null) {
			instance = new StatUtils();
		}

		return instance;
	}

	/**
	 * Log a view event
	 */
	public void logView(String in_event) {
		AnalyticsEventBroadcast analyticsBroadcast = AnalyticsEventBroadcast.getInstance();
		// Every log method fetches the broadcast singleton on each call; they differ only in the
		// Hit factory used: view or log, with or without parameters.
		analyticsBroadcast.hit(Hit.createView(in_event));
	}

	/**
	 * Log a view event with parameters
	 */
	public void logView(String in_event, HashMap<String, String> parameters) {
		AnalyticsEventBroadcast analyticsBroadcast = AnalyticsEventBroadcast.getInstance();
		analyticsBroadcast.hit(Hit.createViewWithParameters(in_event, parameters));
	}

	/**
	 * Log a hidden event
	 */
	public void logHidden(String in_event) {
		AnalyticsEventBroadcast analyticsBroadcast = AnalyticsEventBroadcast.getInstance();
		analyticsBroadcast.hit(Hit.createLog(in_event));
	}
	
	/**
	 * log a hidden event with parameters
	 */
	public void logHidden(String in_event, HashMap<String, String> parameters) {
		AnalyticsEventBroadcast analyticsBroadcast = AnalyticsEventBroadcast.getInstance();
		analyticsBroadcast.hit(Hit.createLogWithParameters(in_event, parameters));
	}
	
	/**
	 * @return parameters related to the option of the itinerary
	 */
	public HashMap<String, String> getOptionParameters() {
		HashMap <String, String> parametersMap=new HashMap<String, String>();
		//Get from saved by user
        TravelRequestOption travelOption= OptionItineraryDAO.getSavedTravelRequestOption(ctx);
        // Default for any itinerary type not matched below; every case, including default,
        // reassigns it.
        String type="michelin";
        // Maps the saved itinerary type to an English label; for example, RAPIDE becomes fast and
        // COURT becomes short.
        switch(travelOption.getTypeItinerary()) {
        	case RAPIDE:type="fast";break;
        	case ECONOMIQUE:type="economical";break;
        	case COURT:type="short";break;
        	case DECOUVERTE:type="discovery";break;
        	default:type="michelin";break;
        }
		parametersMap.put("vm_route_type", type);
		// Booleans become the strings true or false by concatenation with an empty string.
		parametersMap.put("vm_favorise_motorway",travelOption.isFavoursMotorways()+"");
		parametersMap.put("vm_avoid_toll",travelOption.isAvoidTolls()+"");
		parametersMap.put("vm_avoid_ccz",travelOption.isAvoidCongestionChargeZones()+"");
		parametersMap.put("vm_avoid_offroadconnection",travelOption.isAvoidOffroadConnections()+"");
		parametersMap.put("vm_allow_bordercrossing",travelOption.isAllowBorderCrossings()+"");
		
		return parametersMap;
	}
	
	/**
	 * @param start user location at the moment of the route creation
	 * @param end final destination
	 * @return parameters related to the journey to be sent
	 */
	public HashMap<String, String> getItiParameters(Location start,	APILocation end) {
		// Starts from the option map, so the result holds the route-type and avoidance keys plus
		// the journey keys added below.
		HashMap <String, String> parametersMap=getOptionParameters();
		// A missing start location only omits the two origin keys; end, by contrast, is
		// dereferenced without a check and must not be null.
		if (start!=null) {
			parametersMap.put("vm_from_latitude", start.getLatitude()+"");
			parametersMap.put("vm_from_longitude", start.getLongitude()+"");
		}
		// Destination coordinates are omitted when either the latitude or the longitude is exactly
		// 0.
		if (end.getLatitude()!=0 && end.getLongitude()!=0) {
			parametersMap.put("vm_to_latitude", end.getLatitude()+"");
			parametersMap.put("vm_to_longitude", end.getLongitude()+"");
		}
		String zipCode=end.getZipcode();
		if (zipCode!=null && zipCode.length()!=0) {
			parametersMap.put("vm_to_zipcode", zipCode+"");
		} else {
			// Reset to empty so the city replacement below removes nothing, because replacing an
			// empty string with an empty string leaves the text unchanged.
			zipCode="";
			parametersMap.put("vm_to_zipcode", PARAM_VALUE_NONE);
		}
		if (end.getFormattedCity()!=null && end.getFormattedCity().length()!=0) {
			// Removes the zip code from the formatted city; for example, "75001 Paris" with zip
			// 75001 gives "Paris" after trimming.
			String city=end.getFormattedCity().replace(zipCode, "").trim();
			parametersMap.put("vm_to_city", city);
		}else {
			parametersMap.put("vm_to_city", PARAM_VALUE_NONE);
		}
		if (end.getCountryLabel()!=null && end.getCountryLabel().length()!=0) {
			parametersMap.put("vm_to_country", end.getCountryLabel()+"");
		}else {
			parametersMap.put("vm_to_country", PARAM_VALUE_NONE);
		}
		return parametersMap;
	}
	
	/**
	 * 
	 * @param iti calculated by the service
	 * @return parameters related to the journey
	 */
	public HashMap<String, String> getItiParameters(final GuidanceItinerary iti) {
		HashMap <String, String> parametersMap=getItiParameters(iti.getDeparture(), iti.getDestination());
		// The cast applies before the division, so the total is truncated to an int and then
		// integer-divided: 12345.9 becomes 12345, then 12.
		parametersMap.put("vm_iti_distance", (int)iti.getTotalDistance()/1000+"");
		return parametersMap;
	}
	
	/**
	 * 
	 * @param currentIti of the current guidance still not recalculated
	 * @param currentStateGuidance at the moment of the creation
	 * @param currentSnapshot holding the location where the computation was requested
	 * @return parameters related to the guidance informations
	 */
	public HashMap<String, String> getRecomputeParameters(final GuidanceItinerary currentIti, StateGuidanceEnum currentStateGuidance, ItiGuidanceSnapshot currentSnapshot) {
		// Builds on the itinerary map and adds the state as its enum name in lower case;
		// currentSnapshot must not be null because it is dereferenced at once.
		HashMap <String, String> parametersMap = getItiParameters(currentIti);
		Location location = currentSnapshot.getCurrentLocation();
		parametersMap.put(PARAM_RECOMPUTE_STATE, currentStateGuidance.name().toLowerCase());
		// Without a current location only the state is added; bearing and speed are written with
		// String.valueOf on their float values.
		if (location != null) {
			parametersMap.put(PARAM_RECOMPUTE_LATITUDE, String.valueOf(location.getLatitude()));
			parametersMap.put(PARAM_RECOMPUTE_LONGITUDE, String.valueOf(location.getLongitude()));
			parametersMap.put(PARAM_RECOMPUTE_BEARING, String.valueOf(location.getBearing()));
			parametersMap.put(PARAM_RECOMPUTE_SPEED, String.valueOf(location.getSpeed()));
		}
		return parametersMap;
	}
}
