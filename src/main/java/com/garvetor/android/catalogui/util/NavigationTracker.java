/*
 * Wires up analytics for the app. init registers three trackers on the shared
 * AnalyticsEventBroadcast and then signals application creation; after that, logView and logHidden
 * turn event names into view or log hits sent through that broadcast. The string constants are the
 * event names and parameter keys that callers pass in. The static helpers build HashMap parameter
 * sets for community and roaming statistics: each starts from a fresh map holding the community
 * username when one is given, then adds location and event-type entries. sendRoamingStat sends its
 * map as a view through the lazily created singleton.
 */
package com.garvetor.android.catalogui.util;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.MTPTracker;
import com.garvetor.analytics.MediametrieTracker;
import com.garvetor.analytics.data.Hit;
import com.garvetor.android.catalogui.R;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityAccidentInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityBaseInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRadarInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityRoadWorkInstruction;
import com.garvetor.android.mapmatching.domain.instruction.community.CommunityTrafficJamInstruction;
import com.garvetor.community.model.enums.EventType;

import java.util.HashMap;

/**
 * Holds no per-instance state; the instance only carries the logging methods and is reached
 * through getInstance.
 */
public class NavigationTracker {

    /**
     * Comscore app id used by the tracking library.
     */
    public static final String COMSCORE_APP_ID = "COMSCORE_APP_ID_PLACEHOLDER";

    /**
     * Username key for community.
     */
    public static final String COMMUNITY_USERNAME = "vm_cid";

    /**
     * Application name given to the MTP tracker in init.
     */
    private static final String APP_NAME = "MSR";

    /**
     * Written for every location value in sendRoamingStat when no location is known.
     */
    private static final String DEFAULT_VALUE = "none";

    /**
     * Event names for community alerts, in the dotted form shared by every event constant here.
     */
    public static final String COMMUNITY_ALERT_SHOW = "community.alert.show";
    public static final String COMMUNITY_ALERT_CLOSE = "community.alert.close";
    public static final String COMMUNITY_ALERT_CONFIRM = "community.alert.confirm";
    public static final String COMMUNITY_ALERT_DENY = "community.alert.deny";
    public static final String COMMUNITY_ALERT_ASKINFO = "community.alert.askinfo";

    public static final String COMMUNITY_REPORT_HOME = "community.report.home";
    public static final String COMMUNITY_REPORT_HOME_CLOSE = "community.report.home.close";
    public static final String COMMUNITY_REPORT_EVENT = "community.report.event";
    public static final String COMMUNITY_REPORT_DIRECTION = "community.report.direction";
    public static final String COMMUNITY_REPORT_DIRECTION_OPPOSITE = "community.report.direction.opposite";
    public static final String COMMUNITY_REPORT_DIRECTION_CLOSE = "community.report.direction.close";
    public static final String COMMUNITY_REPORT_CONFIRM = "community.report.confirm";

    public static final String APP_RATE_ASK_SATISFIED = "app.rate.ask.satisfied";	                // satisfied
    public static final String APP_RATE_ASK_RATING = "app.rate.ask.rating";
    public static final String APP_RATE_ASK_RATING_LATER = "app.rate.ask.rating.later";
    public static final String APP_RATE_ASK_RATING_YES = "app.rate.ask.rating.yes";
    public static final String APP_RATE_ASK_RATING_NO = "app.rate.ask.rating.no";
    public static final String APP_RATE_ASK_IDEA = "app.rate.ask.idea";
    public static final String APP_RATE_ASK_IDEA_LATER = "app.rate.ask.idea.later";
    public static final String APP_RATE_ASK_IDEA_YES = "app.rate.ask.idea.yes";				    // yes
    public static final String APP_RATE_ASK_IDEA_NO = "app.rate.ask.idea.no";                   // no

    public static final String VIEW_ADVERT_OPEN = "advert.open";
    public static final String VIEW_ADVERT_CLOSE = "advert.close";

    /**
     * Parameter keys use the vm_ prefix, like COMMUNITY_USERNAME and the vm_event_ keys built
     * below.
     */
    public static final String PARAM_FAVORITE_LATITUDE = "vm_favorite_latitude";
    public static final String PARAM_FAVORITE_LONGITUDE = "vm_favorite_longitude";
    public static final String PARAM_FAVORITE_ZOOMLEVEL = "vm_favorite_zoomlevel";

    public static final String PARAM_THIRDPARTY_LABEL = "vm_thirdparty_label";
    public static final String PARAM_THIRDPARTY_LATLONG = "vm_thirdparty_latlong";
    public static final String PARAM_THIRDPARTY_BAD = "vm_thirdparty_bad";

    public static final String PARAM_ORIENTATION = "vm_orientation";
    public static final String PARAM_VALUE_ORIENTATION_PORTRAIT = "portrait";
    public static final String PARAM_VALUE_ORIENTATION_LANDSCAPE= "landscape";

    /**
     * Going by the constant names, VIEW_ entries are meant for logView and HIDDEN_ entries for
     * logHidden, but neither method checks which name it receives.
     */
    public static final String VIEW_ROUTE_FORM = "route.form";                          // planification itineraire
    public static final String VIEW_ROUTE_OPTIONS_FORM = "route.options.form";          // options itineraire
    public static final String VIEW_ROUTE_RESULT = "route.result";                      // e-infos
    public static final String VIEW_MENU_LIST = "menu.list";                            // menu
    public static final String VIEW_MENU_ALERT_OPTIONS_FORM = "menu.alertsoptions.form";    // options alerte
    public static final String VIEW_MENU_VOCAL_CHANGE = "menu.vocaloptions.change";         // options vocal
    public static final String VIEW_MENU_AUDIO_OPTION_CHANGE="menu.audio.options.change";   // options audio
    public static final String VIEW_FAVORITE_LIST = "favorite.list";                        // favoris
    public static final String VIEW_FAVORITE_ADD = "favorite.add";                          // ajout favoris
    public static final String VIEW_FAVORITE_NEW = "favorite.form";                         // nouveau favori
    public static final String VIEW_FAVORITE_DELETE = "favorite.delete";                    // supp fav
    public static final String VIEW_FAVORITE_CLIC_LIST = "favorite.list.clic";
    public static final String VIEW_FAVORITE_CLIC_TOOLBAR = "favorite.toolbar.clic";
    public static final String VIEW_NAVIGATION_START = "guidance.start";
    public static final String VIEW_NAVIGATION_STOP = "guidance.stop";
    public static final String VIEW_NAVIGATION_STARTED = "guidance.started";    // guidage
    public static final String VIEW_NAVIGATION_ARRIVED = "guidance.arrived";    // arrivé destination
    public static final String VIEW_NAVIGATION_RECOMPUTE = "guidance.recompute";
    public static final String HIDDEN_NAVIGATION_STARTING = "guidance.starting";
    public static final String VIEW_NAVIGATION_MAP = "guidance.map";            // Carte
    public static final String VIEW_NAVIGATION_SYMBOLIC = "guidance.symbolic";  // Affichage schematique
    public static final String VIEW_NAVIGATION_LEVEL_PREFIX = "guidance.level.";
    public static final String VIEW_APPLICATION_LAUNCHED = "app.launched";      // lancement de l'application
    public static final String HIDDEN_NAVIGATION_GEOLOC_CANCEL = "guidance.geoloc.cancel";  // annulation de gélolocalisation
    public static final String HIDDEN_NAVIGATION_GEOLOC_CLIC = "guidance.geoloc.clic";  // gelolocalisation
    public static final String HIDDEN_NAVIGATION_ALERT_SHOW = "guidance.alerts.show";      // affichage zones de vigilance
    public static final String HIDDEN_NAVIGATION_ALERT_HIDE = "guidance.alerts.hide";      // masquage zones de vigilance
    public static final String HIDDEN_NAVIGATION_ORIENTATION = "guidance.orientation"; // Mode cap navigation portrait / paysage
    public static final String HIDDEN_ROUTE_COMPUTE_CANCEL = "route.compute.cancel";
    public static final String HIDDEN_ROUTE_OPTIONS_CHANGE = "route.options.change";
    public static final String HIDDEN_APP_ORIENTATION = "app.orientation";              // Mode cap navigation portrait / paysage
    public static final String HIDDEN_GEOLOC_MAP_CANCEL = "geoloc.map.cancel";
    public static final String HIDDEN_GEOLOC_MAP_CLIC = "geoloc.map.clic";
    public static final String HIDDEN_ADVERT_SHOW = "advert.show";
    public static final String SOUND_ON_SPEAKER_ON = "sound.on.speaker.on";
    public static final String SOUND_ON_SPEAKER_OFF = "sound.on.speaker.off";

    //MODULE COMMUNITY
    //VUES
    public static final String VIEW_ROAMING_START = "roaming.start";                                 // roaming demarre
    public static final String VIEW_ROAMING_STOP = "roaming.stop";                                 // roaming arrête
    public static final String VIEW_ROAMING_ERROR = "roaming.error";                                 // roaming en erreur

    //PARAMETRES
    private static final String PARAM_ROAMING_TIME = "roaming_start_time";
    /**
     * Roaming parameter keys, filled only by sendRoamingStat; PARAM_ROAMING_ROUTE holds the
     * bearing.
     */
    private static final String PARAM_ROAMING_LATITUDE = "roaming_location_latitude";
    private static final String PARAM_ROAMING_LONGITUDE = "roaming_location_longitude";
    private static final String PARAM_ROAMING_SPEED = "roaming_location_speed";
    private static final String PARAM_ROAMING_ROUTE = "roaming_location_bearing";

    //VALEURS
    public static final String PARAM_VALUE_TRUE = "true";
    public static final String PARAM_VALUE_FALSE = "false";

    //PARAM
    public static final String PARAM_VM_STATUS = "vm_vocal";
    public static final String VOCAL_ON = "on";
    public static final String VOCAL_OFF = "off";
    public static  final String PARAM_VM_AUDIO = "vm_audio";

    //TYPE EVENEMENT
    private static final String APP_NAME_MEDIAMETRIE = "mn";
    /**
     * Values written under vm_event_type by both event-based createCommunityStatParameters
     * overloads; RADAR's value is hazard, which is also used for DANGER_ZONE events.
     */
    public static final String ACCIDENT = "accident";
    public static final String TRAFFIC = "traffic";
    public static final String RADAR = "hazard";
    public static final String ROADWORK = "roadwork";


   /**
    * Set on the first getInstance call and never reset.
    */
   private static NavigationTracker instance;

    /**
     * Lazily creates the instance on first use. Getting the instance does not register any
     * trackers; that happens only in init.
     */
    public static NavigationTracker getInstance() {
        if (instance==null) {
            instance =new NavigationTracker();
        }
        return instance;
    }

    /**
     * This is the only place here where trackers are added, so it must run before hits are
     * expected to reach them.
     */
    public void init(Context ctx, String mediametrieBaseUrl) {

        AnalyticsEventBroadcast analytics = AnalyticsEventBroadcast.getInstance();
        // Tracker built from the context and COMSCORE_APP_ID.
        analytics.addTracker(new ComscoreWithUidTracker(ctx, COMSCORE_APP_ID));
        // Reads its server URL from the mtp_statistics_url string resource rather than from an
        // argument, and is built to track unique visitors.
        analytics.addTracker(
                new MTPTracker.Builder()
                        .setApplicationName(APP_NAME)
                        .setContext(ctx)
                        .setServerUrl(ctx.getString(R.string.mtp_statistics_url))
                        .trackUniqueVisitor()
                        .build());

        // Uses the short application name mn instead of APP_NAME, and the caller-supplied base URL
        // as its endpoint.
        MediametrieTracker.Builder mediametrieBuilder = new  MediametrieTracker.Builder().setApplication(APP_NAME_MEDIAMETRIE).setContext(ctx);

        mediametrieBuilder.setEndPoint(mediametrieBaseUrl);

        analytics.addTracker(mediametrieBuilder.build());


        // Sent last, after all three trackers are registered.
        analytics.applicationCreated();
    }


    // send log view
    public void logView(String in_event) {
        // Wraps the name in a view hit with no parameters.
        AnalyticsEventBroadcast.getInstance().hit(Hit.createView(in_event));
    }

    // send log view with parameters
    public void logView(String in_event, HashMap<String, String> parameters) {
        // A null map sends nothing at all, not even a plain view; use the one-argument overload to
        // send a view without parameters.
        if (parameters != null) {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createViewWithParameters(in_event, parameters));
        }
    }

    // send log action
    public void logHidden(String in_event) {
        // Builds a log hit instead of a view hit.
        AnalyticsEventBroadcast.getInstance().hit(Hit.createLog(in_event));
    }

    // send log action with parameters
    public void logHidden(String in_event, HashMap<String, String> parameters) {
        // As with logView, a null map drops the hit silently.
        if (parameters != null) {
            AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters(in_event, parameters));
        }
    }



    /**
     * Static, so callers need no instance; it fetches the singleton itself to send.
     */
    public static void sendRoamingStat(String roamingView, Location currentLocation, String communityUsername){
        // Starts from a map that already holds the username when the username is non-empty.
        HashMap<String,String> parameters = createCommunityStatParameters(communityUsername);
        // Example: a null location sets latitude, longitude, bearing and speed all to none, so the
        // four keys are always present.
        if (currentLocation !=null) {
            // Values are String.valueOf of the raw coordinates, e.g. a latitude of 48.85 becomes
            // "48.85".
            parameters.put(PARAM_ROAMING_LATITUDE, String.valueOf(currentLocation.getLatitude()));
            parameters.put(PARAM_ROAMING_LONGITUDE, String.valueOf(currentLocation.getLongitude()));
            parameters.put(PARAM_ROAMING_ROUTE, String.valueOf(currentLocation.getBearing()));
            parameters.put(PARAM_ROAMING_SPEED, String.valueOf(currentLocation.getSpeed()));
        } else {
            parameters.put(PARAM_ROAMING_LATITUDE, DEFAULT_VALUE);
            parameters.put(PARAM_ROAMING_LONGITUDE, DEFAULT_VALUE);
            parameters.put(PARAM_ROAMING_ROUTE, DEFAULT_VALUE);
            parameters.put(PARAM_ROAMING_SPEED, DEFAULT_VALUE);
        }
            // Send time in epoch milliseconds, taken after the location values.
            parameters.put(PARAM_ROAMING_TIME, String.valueOf(System.currentTimeMillis()));
            // Sent as a view; the map is never null here, so logView never drops it.
            getInstance().logView(roamingView, parameters);

    }

    /**
     * The instruction must not be null, since its coordinates are read before any type check.
     */
    public static HashMap<String,String> createCommunityStatParameters(CommunityBaseInstruction instruction, String communityUsername){
        HashMap<String,String> parameter = createCommunityStatParameters(communityUsername);

        parameter.put("vm_event_latitude", String.valueOf(instruction.getLatitude()));
        parameter.put("vm_event_longitude", String.valueOf(instruction.getLongitude()));
        // Stays null when the instruction is none of the four checked subclasses, and that null is
        // then stored under vm_event_type.
        String type = null;

        // The checks are independent ifs, not else-ifs, so if an instruction matched several, the
        // last match would win (e.g. ROADWORK over ACCIDENT).
        if (instruction instanceof CommunityAccidentInstruction)
            type = ACCIDENT;

        if (instruction instanceof CommunityTrafficJamInstruction)
            type = TRAFFIC;

        if (instruction instanceof CommunityRadarInstruction)
            type = RADAR;

        if (instruction instanceof CommunityRoadWorkInstruction)
            type = ROADWORK;

        parameter.put("vm_event_type", type);

        return parameter;
    }

    /**
     * Same map layout as the instruction overload, but built from a location and a community
     * EventType. Both must be non-null, because switching on a null enum throws
     * NullPointerException.
     */
    public static HashMap<String,String> createCommunityStatParameters(Location location, EventType eventType,String communityUsername){
        HashMap<String,String> parameter = createCommunityStatParameters(communityUsername);

        parameter.put("vm_event_latitude", String.valueOf(location.getLatitude()));
        parameter.put("vm_event_longitude", String.valueOf(location.getLongitude()));
        String type = null;

        switch (eventType){
            case ACCIDENT:
                type = ACCIDENT;
                break;
            // DANGER_ZONE is reported as hazard, the same value used for radar instructions.
            case DANGER_ZONE:
                type = RADAR;
                break;
            case ROAD_WORK:
                type = ROADWORK;
                break;
            case TRAFFIC_JAM:
                type = TRAFFIC;
                break;
            // Any other EventType leaves type null, which is stored as a null value.
            default:
                break;
        }

        parameter.put("vm_event_type", type);

        return parameter;
    }

    /**
     * Base of the other builders: returns a new mutable map on each call so callers can add
     * entries. A null or empty username gives an empty map.
     */
    public static HashMap<String, String> createCommunityStatParameters(String communityUsername){
        HashMap<String,String> parameter = new HashMap<>();
        if (!TextUtils.isEmpty(communityUsername))
            parameter.put(NavigationTracker.COMMUNITY_USERNAME, communityUsername);


        return parameter;
    }


}
