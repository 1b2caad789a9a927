/*
 * Converts one guidance snapshot into a database row plus two location rows, and exports it as
 * JSON. The constructor saves the raw user location and the map-matched projected location first,
 * copies the snapshot's values into string fields, and packs them into a positional JSON array.
 * That array is stored as text in the properties column before the snapshot saves itself. Only the
 * itinerary link, the two location links and the properties text are persisted, so a row read back
 * holds its values only in properties. getJson exports the two location ids and the parsed
 * properties array.
 */
package com.garvetor.android.guidancecore.domain.logging;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.facade.VMLoggingOrmFacade;
import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;
import com.garvetor.android.mapmatching.domain.instruction.SpeedLimitInstruction;
import com.garvetor.android.mapmatching.domain.instruction.StepType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "VMLogSnapshot")
public class VMLogSnapshot {

    private static final String DISTANCE_TO_END_MANEUVER = "distanceToEndManeuver";
    private static final String MANEUVER_STATE = "maneuverState";
    private static final String SPEED_LIMIT = "speedLimit";
    private static final String ITINERARY_STATE = "itineraryState";
    private static final String DISTANCE_FROM_SEGMENT = "distanceFromSegment";
    private static final String PROJECTION_DISTANCE_IN_SEGMENT = "projectionDistanceInSegment";
    private static final String MAPMATCHING_STATE = "mapmatchingState";
    private static final String MAIN_DIRECTION_NAME = "mainDirectionName";
    private static final String DISTANCE_TRAVELED = "distanceTraveled";
    private static final String TIME_TO_TRAVEL = "timeToTravel";
    public static final String TRAFFIC_EVENT = "trafficEvents";
    private static final String PROPERTIES = "properties";

    public static final String ITINERARY_ID = "itinerary_id";

    /**
     * The order here must match createJSONProperties position by position, for example index 2 is
     * the speed limit in both. Export readers use these names to label the values. The
     * DISTANCE_FROM_SEGMENT label covers the distanceToSegment field.
     */
    public static final JSONArray metaProperties = new JSONArray()
            .put(DISTANCE_TO_END_MANEUVER)
            .put(MANEUVER_STATE)
            .put(SPEED_LIMIT)
            .put(ITINERARY_STATE)
            .put(DISTANCE_FROM_SEGMENT)
            .put(PROJECTION_DISTANCE_IN_SEGMENT)
            .put(MAPMATCHING_STATE)
            .put(MAIN_DIRECTION_NAME)
            .put(DISTANCE_TRAVELED)
            .put(TIME_TO_TRAVEL)
            .put(TRAFFIC_EVENT);

    @DatabaseField(generatedId = true)
    private int id;

    /**
     * foreignAutoRefresh is off, so a loaded snapshot holds only the ids of its itinerary and
     * locations, not their other fields.
     */
    @DatabaseField(columnName = ITINERARY_ID, foreign = true, foreignAutoRefresh = false)
    private VMLogItinerary itinerary;

    @DatabaseField(columnName = "userLocation_id", foreign = true, foreignAutoRefresh = false)
    private VMLogLocation userLocation;

    @DatabaseField(columnName = "mmLocation_id", foreign = true, foreignAutoRefresh = false)
    private VMLogLocation mmLocation;

    /**
     * This field and the ones below have no column mapping; they exist only while the constructor
     * builds the properties array and stay null in rows read back.
     */
    private String distanceTraveled;

    private String mapmatchingState;

    private String distanceToSegment;

    private String distanceToEndManeuver;

    private String maneuverState;

    private String speedLimit;

    private String itineraryState;

    private String projectionDistanceInSegment;

    private String mainDirectionName;

    private String timeToTravel;

    private JSONArray trafficEvent;

    /**
     * JSON array text built by createJSONProperties; getJson parses it back into an array.
     */
    @DatabaseField(canBeNull = true, columnName = "properties")
    String properties;

    public VMLogSnapshot() {
    }

    public VMLogSnapshot(VMLogItinerary vmLogItinerary, ItiGuidanceSnapshot snapshot) {
        itinerary = vmLogItinerary;

        // Both locations are linked to the itinerary and session and saved before this snapshot,
        // so their ids exist for the foreign columns and listLocationsForSession can find them.
        userLocation = new VMLogLocation(snapshot.getCurrentLocation());

        mmLocation = new VMLogLocation(snapshot.getMapMachingReport().getProjection().getProjectedLocation());

        userLocation.setItinerary(vmLogItinerary);
        mmLocation.setItinerary(vmLogItinerary);

        userLocation.setSession(vmLogItinerary.getVMLogSession());
        mmLocation.setSession(vmLogItinerary.getVMLogSession());

        VMLoggingOrmFacade.getInstance().addOrUpdateLocation(userLocation);
        VMLoggingOrmFacade.getInstance().addOrUpdateLocation(mmLocation);

        // String concatenation stores the numbers as text, so every entry in the properties array
        // is a string, apart from the traffic events array.
        distanceTraveled = "" + snapshot.getMapMachingReport().getDistanceTraveled();
        mapmatchingState = snapshot.getMapMachingReport().getState().toString();
        distanceToSegment = "" + snapshot.getMapMachingReport().getProjection().getDistanceToSegment();

        distanceToEndManeuver = "" + snapshot.getDistanceToEndManoeuvre();
        // The phases are tested in the order rest, vigilance, action, so the first one that
        // matches wins; if none match, the state is an empty string.
        String manoeuvreState = "";
        if (snapshot.isRestPhase()) {
            manoeuvreState = "repos";
        } else if (snapshot.isVigilancePhase()) {
            manoeuvreState = "vigilance";
        } else if (snapshot.isActionPhase()) {
            manoeuvreState = "action";
        }
        maneuverState = manoeuvreState;

        // If the snapshot has no speed limit instruction, speedLimit stays null.
        SpeedLimitInstruction speedLimitInstruction = ((SpeedLimitInstruction) snapshot.getInformationInstructionOfType(StepType.SpeedLimitInstruction));
        if (speedLimitInstruction != null) {
            speedLimit = "" + speedLimitInstruction.getSpeedLimit();
        }

        itineraryState = snapshot.getStateGuidanceEnum().toString();
        projectionDistanceInSegment = "" + snapshot.getMapMachingReport().getProjection().getProjectedDistanceInSegment();
        mainDirectionName = snapshot.getMainDirectionName();
        timeToTravel = "" + snapshot.getRemainTime();
        // Must be computed before createJSONProperties, because the traffic events fill the last
        // position of the array.
        trafficEvent = createPrioritizedEvents(snapshot);
        JSONArray jsonProperties = createJSONProperties();
        properties = jsonProperties.toString();

        // Saved last, so the stored row already has its properties text and the ids of both saved
        // locations.
        VMLoggingOrmFacade.getInstance().addOrUpdateSnapshot(this);


    }

    @Override
    public String toString() {
        return String.format("VMLogSnapshot[uL:%s, mmL:%s]", userLocation, mmLocation);
    }

    /**
     * Relies on the location links and on properties holding valid JSON array text; a
     * JSONException is rethrown unchecked.
     */
    public JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mmLocation", mmLocation.getID());
            jsonObject.put("userLocation", userLocation.getID());
            JSONArray props = new JSONArray(properties);
            jsonObject.put("properties", props);
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONArray createJSONProperties() {
        JSONArray props = new JSONArray();

        props.put(distanceToEndManeuver)
                .put(maneuverState)
                .put(speedLimit)
                .put(itineraryState)
                .put(distanceToSegment)
                .put(projectionDistanceInSegment)
                .put(mapmatchingState)
                .put(mainDirectionName)
                .put(distanceTraveled)
                .put(timeToTravel)
                .put(trafficEvent);
        return props;
    }

    /**
     * Each instruction's toString is prefixed with a space; a null list gives an empty array.
     */
    private JSONArray createPrioritizedEvents(ItiGuidanceSnapshot snapshot) {
        JSONArray array = new JSONArray();
        List<PrioritizedInformationInstruction> instructions = snapshot.getPrioritizedInstructions();
        if (instructions != null) {
            for (PrioritizedInformationInstruction p : instructions) {
                array.put(" " + p.toString());
            }
        }
        return array;
    }
}
